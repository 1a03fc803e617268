/*
 * Holds personalization values as attributes of a structure, backed by three stores: server rows,
 * client rows and an in-memory session map. load reads the class metadata to find which kinds of
 * keys exist, fetches stored server and client rows, copies their values into attributes, and adds
 * new rows or session entries for keys not yet stored. save pushes attribute values back into
 * those rows and the session map, and under MBS sync also submits pending server rows. Most public
 * and protected methods call reloadIfNeeded first, so after reset the next access reruns load.
 */
package com.sybase.sup.client.persistence;

import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.NoSuchAttributeException;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.PersonalizationMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPersonalizationParameters extends AbstractStructure {

    /**
     * Created anew by each load with clientPersonalizationTableName as its table, so that name
     * must be set before load runs.
     */
    ClientPersonalizationDelegate clientDelegate;

    /**
     * Session values keyed by attribute name; they are held only in this map and are never written
     * through a delegate here.
     */
    Map<String, String> sessions = new HashMap<String, String>();

    /**
     * Stays as it is unless load sees a server-type attribute; then it is replaced by findAll
     * results, plus new rows for keys not yet stored.
     */
    GenericList<ServerPersonalization> servers = new GenericList<ServerPersonalization>();

    GenericList<ClientPersonalization> clients = new GenericList<ClientPersonalization>();

    /**
     * Set by load when any attribute is client-type and never cleared afterwards; it gates the
     * client findAll.
     */
    protected boolean hasClientPK;

    protected boolean hasServerPK;

    protected String clientPersonalizationTableName;

    ServerPersonalizationDelegate serverDelegate;

    /**
     * Cleared before load runs, so the reloadIfNeeded calls made during load (through
     * setAttribute) do not recurse.
     */
    protected boolean needReload = false;

    /**
     * Reads the current in-memory value of the attribute named pk, after reloading if reset was
     * called.
     */
    public Object getValue(String pk) {
        reloadIfNeeded();
        AttributeMetaData amd = this.getClassDelegate().getClassMetaData().getAttribute(pk);
        return this.getAttributeValue(amd);
    }

    /**
     * Returns the default declared in metadata, which does not depend on any stored or edited
     * value.
     */
    public Object getDefaultValue(String pk) {
        reloadIfNeeded();
        AttributeMetaData amd = this.getClassDelegate().getClassMetaData().getAttribute(pk);
        return amd.getDefaultValue();
    }

    public void load() {
        DatabaseDelegate db = this.getClassDelegate().getDatabaseDelegate();
        // Registers this object with the database delegate before any rows are read.
        db.setPersonalizationParameters(this);
        ClassMetaData emd = this.getClassDelegate().getClassMetaData();
        AttributeMetaDataList amList = emd.getAttributes();
        // First pass only records which personalization kinds are present, so a store with no
        // matching keys is never queried.
        Iterator it = amList.iterator();
        while (it.hasNext()) {
            AttributeMetaData amd = (AttributeMetaData) it.next();
            if (amd instanceof PersonalizationMetaData) {
                if (((PersonalizationMetaData) amd).getPersonalizationnType() == PersonalizationMetaData.PersonalizationType.Server) {
                    hasServerPK = true;
                } else if (((PersonalizationMetaData) amd).getPersonalizationnType() == PersonalizationMetaData.PersonalizationType.Client) {
                    hasClientPK = true;
                }
            }
        }

        Set<String> serversSet = new HashSet<String>();
        // The server delegate is always created because new server rows built below need it, but
        // findAll runs only when a server key exists.
        serverDelegate = DelegateFactory.createServerPersonalizationDelegate(db);
        if (hasServerPK)
            servers = serverDelegate.findAll();
        // Each stored row overwrites its attribute and UserDefined flag; setAttribute throws
        // NoSuchAttributeException for a stored key with no attribute. Names are remembered so the
        // third pass creates no duplicate row.
        it = servers.iterator();
        while (it.hasNext()) {
            AbstractPersonalization serverPersonalization = (ServerPersonalization) it.next();
            this.setAttribute(emd, serverPersonalization);
            serversSet.add(serverPersonalization.getKey_name());
        }

        Set<String> clientsSet = new HashSet<String>();
        clientDelegate = new ClientPersonalizationDelegate(db);
        clientDelegate.setTableName(clientPersonalizationTableName);
        if (hasClientPK)
            clients = clientDelegate.findAll();

        it = clients.iterator();
        while (it.hasNext()) {
            AbstractPersonalization clientPersonalization = (ClientPersonalization) it.next();
            this.setAttribute(emd, clientPersonalization);
            clientsSet.add(clientPersonalization.getKey_name());
        }

        // Third pass fills gaps: a client or server key not loaded from the database gets a new
        // row holding the current attribute value and user_defined false. These rows are only
        // added to the lists here and are written later by save.
        it = this.getClassDelegate().getClassMetaData().getAttributes().iterator();
        while (it.hasNext()) {
            AttributeMetaData amd = (AttributeMetaData) it.next();
            if (amd instanceof PersonalizationMetaData) {
                amd = (PersonalizationMetaData) amd;
                PersonalizationMetaData pmd = (PersonalizationMetaData) amd;
                String value = getAttributeValueToString(pmd);
                if (pmd.isEncrypted()) {
                    // Encrypted values are kept encoded in rows; setAttribute and
                    // getAllPersonalizationKeys decode them.
                    value = StringUtil.encode(value);
                }
                if (pmd.getPersonalizationnType() == PersonalizationMetaData.PersonalizationType.Client) {
                    if (clientsSet.contains(pmd.getName())) {
                        // DO NOT create entry if found in the db
                        continue;
                    }
                    ClientPersonalization pc = new ClientPersonalization(clientDelegate);
                    pc.setKey_name(pmd.getName());
                    pc.setValue(value);
                    pc.setUser(db.getSynchronizationProfile().getUserName());
                    pc.setUser_defined(false);
                    clients.add(pc);
                } else if (pmd.getPersonalizationnType() == PersonalizationMetaData.PersonalizationType.Server) {
                    if (serversSet.contains(pmd.getName())) {
                        // DO NOT create entry if found in the db
                        continue;
                    }
                    ServerPersonalization sp = new ServerPersonalization(serverDelegate);
                    sp.setKey_name(pmd.getName());
                    sp.setValue(value);
                    sp.setUser_name(db.getSynchronizationProfile().getUserName());
                    sp.setDomain_name(db.getSynchronizationProfile().getDomainName());
                    sp.setUser_defined(false);
                    sp.setPackage_name(db.getFullPackageName());
                    sp.setPackage_script_version(db.scriptVersion());
                    servers.add(sp);
                } else if (pmd.getPersonalizationnType() == PersonalizationMetaData.PersonalizationType.Session) {
                    // An existing session entry is kept, so a reload does not overwrite values set
                    // by saveUserNamePassword or save. Session entries hold the raw string, not
                    // the encoded value computed above.
                    if (sessions.containsKey(pmd.getName()))
                        continue;
                    sessions.put(pmd.getName(), getAttributeValueToString(pmd));
                }
            }
        }
    }

    /**
     * Each row gets the current attribute value, re-encoded if encrypted, and the flag from the
     * companion <key>UserDefined boolean attribute before the row saves itself.
     */
    public void save() {
        reloadIfNeeded();
        ClassMetaData emd = this.getClassDelegate().getClassMetaData();
        Iterator it = servers.iterator();
        while (it.hasNext()) {
            ServerPersonalization server = (ServerPersonalization) it.next();
            String keyName = server.getKey_name();
            PersonalizationMetaData amd = (PersonalizationMetaData) emd.getAttribute(keyName);
            String value = getAttributeValueToString(amd);
            if (amd.isEncrypted()) {
                value = StringUtil.encode(value);
            }

            server.setValue(value);
            server.setUser_defined(this.getAttributeBoolean(emd.getAttribute(keyName + "UserDefined").getId()));
            server.save();
        }

        it = clients.iterator();
        while (it.hasNext()) {
            ClientPersonalization client = (ClientPersonalization) it.next();
            String keyName = client.getKey_name();
            PersonalizationMetaData amd = (PersonalizationMetaData) emd.getAttribute(keyName);
            String value = getAttributeValueToString(amd);
            if (amd.isEncrypted()) {
                value = StringUtil.encode(value);
            }
            client.setValue(value);
            client.setUser_defined(this.getAttributeBoolean(emd.getAttribute(keyName + "UserDefined").getId()));
            client.save();
        }

        // put replaces the value for a key already present, which leaves the HashMap's structure
        // unchanged and keeps this entry-set iterator valid.
        it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            AttributeMetaData amd = emd.getAttribute(entry.getKey());
            sessions.put(amd.getName(), getAttributeValueToString(amd));
        }

        // Under MBS sync, saving also registers subscriptions and pushes pending server rows; see
        // submitPending.
        if (ContextRepository.getInstance().getSyncType() == ContextRepository.SyncType.MBS) {
            this.submitPending();
        }
    }

    public abstract void setUsername(String username);

    public abstract void setPassword(String password);

    public abstract String getUsername();

    public abstract String getPassword();

    /**
     * Copies the current credentials into the session map only; they are not written to client or
     * server rows.
     */
    protected void saveUserNamePassword() {
        reloadIfNeeded();
        sessions.put("username", this.getUsername());
        sessions.put("password", this.getPassword());
    }

    /**
     * Builds a flat name-to-value map: session entries first, then server rows, then client rows,
     * so a later store overrides an earlier key of the same name. Row values are read from the
     * rows (decoded if encrypted), not from live attributes, so edits not yet passed to save are
     * missing.
     */
    protected Map<String, String> getAllPersonalizationKeys() {
        reloadIfNeeded();
        Map<String, String> pks = new HashMap<String, String>();
        pks.putAll(sessions);
        ClassMetaData emd = this.getClassDelegate().getClassMetaData();

        Iterator it = servers.iterator();
        while (it.hasNext()) {
            ServerPersonalization server = (ServerPersonalization) it.next();
            String keyName = server.getKey_name();
            PersonalizationMetaData amd = (PersonalizationMetaData) emd.getAttribute(keyName);
            String value = server.getValue();
            if (amd.isEncrypted()) {
                value = StringUtil.decode(value);
            }
            pks.put(keyName, value);
        }

        it = clients.iterator();
        while (it.hasNext()) {
            ClientPersonalization client = (ClientPersonalization) it.next();
            String keyName = client.getKey_name();
            PersonalizationMetaData amd = (PersonalizationMetaData) emd.getAttribute(keyName);
            String value = client.getValue();

            if (amd.isEncrypted()) {
                value = StringUtil.decode(value);
            }
            pks.put(keyName, value);
        }

        return pks;
    }

    /**
     * Copies one stored row into the attributes: the value is decoded if metadata marks it
     * encrypted, then parsed from its string form, and the row's user_defined flag goes to the
     * <key>UserDefined attribute.
     */
    private void setAttribute(ClassMetaData emd, AbstractPersonalization personalization) {
        reloadIfNeeded();
        String keyName = personalization.getKey_name();
        PersonalizationMetaData amd = (PersonalizationMetaData) emd.getAttribute(keyName);

        if (amd == null)
            throw new NoSuchAttributeException(keyName);

        String value = personalization.getValue();
        if (amd.isEncrypted()) {
            value = StringUtil.decode(value);
        }

        setAttributeValueUsingString(amd, value);
        this.setAttributeBoolean(emd.getAttribute(keyName + "UserDefined").getId(), personalization.getUser_defined());
    }

    /**
     * Only marks the data stale; the next reloadIfNeeded call reruns load.
     */
    protected void reset() {
        needReload = true;
    }

    public void reloadIfNeeded() {
        if (needReload) {
            needReload = false;
            load();
        }
    }

	/**
	 * Holds the database delegate's monitor throughout. It iterates a copy of delegateList so the
	 * list can change during beforeSync without disturbing the loop. Every sync-parameter entity
	 * registers its subscriptions before any server row submits its pending change.
	 */
	private void submitPending() {
		synchronized (this.getClassDelegate().getDatabaseDelegate()) {
			List<ClassDelegate> copyDelegateList = new ArrayList<ClassDelegate>();
			copyDelegateList.addAll(this.getClassDelegate().getDatabaseDelegate().delegateList);
			for (ClassDelegate delegate : copyDelegateList) {
				if (delegate instanceof SyncParamEntityDelegate) {
					((SyncParamEntityDelegate) delegate).getSynchronizationParameters().beforeSync();
				}
			}
			for (ServerPersonalization sp : servers) {
				sp.submitPending();
			}
		}

	}
}
