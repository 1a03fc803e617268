/*
 * Persists a metadata-described entity to a local database and reads it back. Insert, update and
 * delete statements are built from the entity's attribute metadata and cached as text in static
 * maps shared by every entity class. Values are bound to the statements by position through
 * StatementWrapper and read back by position through ResultSetWrapper. save picks create or update
 * from the inherited _isNew and _isDirty flags and then cascades to associated child entities;
 * delete removes the row and then cascades. JSON output adds cascaded associations to the
 * attributes the superclass writes, and personalization parameters supply default key values.
 */
package com.sybase.persistence;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.ulj.ResultUtil;
import com.sybase.afx.util.StringUtil;
import com.sybase.collections.GenericList;
import com.sybase.reflection.AssociationMetaData;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.AttributeMetaDataList;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.reflection.DataChangedEvent;
import com.sybase.reflection.DataType;
import com.sybase.reflection.EntityMetaData;
import com.sybase.reflection.EntityMetaDataEx;
import com.sybase.sup.client.persistence.AbstractPersonalizationParameters;
import com.sybase.sup.client.persistence.AbstractSynchronizationParameters;
import com.sybase.sup.client.persistence.BigData;
import com.sybase.sup.client.persistence.DatabaseDelegate;
import com.sybase.sup.client.persistence.EntityDelegate;
import com.sybase.sup.client.persistence.LocalEntityDelegate;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for an entity persisted in the local database.
 */
public class AbstractLocalEntity extends AbstractStructure {

    /**
     * Operation codes passed to bindCUD, _cascade and cascadeOpToChild. OP_CREATE and OP_UPDATE
     * decide which columns bindCUD binds. This class's cascadeOpToChild accepts only OP_SAVE and
     * OP_DELETE and throws PersistenceException for every other code.
     */
    protected static final int OP_CREATE = 0;

    protected static final int OP_UPDATE = 1;

    protected static final int OP_DELETE = 2;

    protected static final int OP_SAVE = 3;

    public static final int OP_SUBMIT_PENDING = 4;

    protected static final int OP_UPDATE_STATUS = 5;

    protected static final int OP_UPDATE_REPLAY_COUNTER = 6;

    public static final int OP_CANCEL_PENDING = 7;

    public static final int OP_REPLAY_FAILURE = 8;

    /**
     * Name of the attribute handled like a key column: it goes into the where clause of update and
     * delete statements and is left out of the update set list.
     */
    private static final String PENDING = "pending";

    /**
     * Generated insert text, keyed by the full package name joined directly to the entity metadata
     * name. For example, package "a.b" and entity "Order" give the key "a.bOrder". The map is
     * static, so one entry serves every instance of that entity. Being concurrent, it can be read
     * without a lock.
     */
    protected static ConcurrentHashMap< String, String > _createSQLMap = new ConcurrentHashMap< String, String >();

    /**
     * Generated update text, keyed the same way as _createSQLMap.
     */
    protected static ConcurrentHashMap< String, String > _updateSQLMap = new ConcurrentHashMap< String, String >();

    /**
     * Generated delete text, keyed the same way as _createSQLMap.
     */
    protected static ConcurrentHashMap< String, String > _deleteSQLMap = new ConcurrentHashMap< String, String >();

    /**
     * Casts the inherited class delegate. A delegate that is not a LocalEntityDelegate fails here
     * with ClassCastException.
     */
    public LocalEntityDelegate getEntityDelegate() {
        return ( LocalEntityDelegate ) getClassDelegate();
    }

    protected void setEntityDelegate( EntityDelegate entityDelegate ) {
        setClassDelegate( entityDelegate );
    }

    /**
     * A new entity is inserted and a dirty existing one is updated. A clean existing entity runs
     * no statement of its own, but _cascadeSave still runs, so its cascade children are saved even
     * when the parent is unchanged.
     */
    public void save() {
        // Synchronization parameters get their beforeSave hook before any SQL runs, so anything it
        // changes is part of the write.
        if ( this instanceof AbstractSynchronizationParameters ) {
            ( ( AbstractSynchronizationParameters ) this ).beforeSave();
        }

        // The parent's own row is written before _cascadeSave, so each child saved in the cascade
        // comes after its parent's insert or update.
        if ( _isNew ) {
            create();
        } else if ( _isDirty ) {
            update();
        }
        _cascadeSave();
    }

    /**
     * Refresh this entity from persistent store.
     */
    public void refresh() {
        // A new entity has no stored row, so refresh does nothing. i_pk may first fill in
        // generated key values before the row is loaded.
        if ( !_isNew ) {
            // get the same entity from persistent store using primary key
            AbstractLocalEntity ent = getEntityDelegate().load( i_pk() );
            // merge attribute values from that entity
            getEntityDelegate().copyAll( this, ent );

            // refresh big data attributes
            AttributeMetaDataList amdList = getClassMetaData().getAttributes();
            // copyAll(this, ent) copies the stored values into this object. Big binary and big
            // string attributes are never part of the inserted row, so each BigData value is
            // refreshed on its own. The attribute value is assumed to be a BigData instance.
            Iterator< AttributeMetaData > iterator = amdList.iterator();
            while ( iterator.hasNext() ) {
                AttributeMetaData amd = iterator.next();
                if ( amd.getDataType().getCode() == DataType.BIG_BINARY || amd.getDataType().getCode() == DataType.BIG_STRING ) {
                    BigData bd = ( BigData ) amd.getValue( this );
                    bd.refresh();
                }
            }
            // The object now mirrors the stored row, so every state flag is cleared.
            _isNew = false;
            _isDirty = false;
            _isDeleted = false;
        }
    }

    /**
     * Binds one attribute at the next 1-based parameter position. index is the last position used
     * so far, and the return value is the new last position. A non-persistent attribute binds
     * nothing and returns index unchanged. Example: index 2 and a persistent INT attribute binds
     * at 3 and returns 3. Nullable attributes use the nullable setters, so a null can be bound. A
     * type with no case here throws PersistenceException; BIG_STRING has no case, and bindCUD
     * filters it out before calling.
     */
    protected int bindAttributeToStatement( int index, AttributeMetaData amd, StatementWrapper sw ) {
        if ( amd.isPersistent() ) {
            switch ( amd.getDataType().getCode() ) {
            case DataType.TIME:
                if ( amd.isNullable() ) {
                    sw.setNullableTime( ++index, amd.getName(), getAttributeNullableTime( amd.getId() ) );
                } else {
                    sw.setTime( ++index, amd.getName(), getAttributeTime( amd.getId() ) );
                }
                break;
            case DataType.DATE:
                if ( amd.isNullable() ) {
                    sw.setNullableDate( ++index, amd.getName(), getAttributeNullableDate( amd.getId() ) );
                } else {
                    sw.setDate( ++index, amd.getName(), getAttributeDate( amd.getId() ) );
                }
                break;
            case DataType.BYTE:
                if ( amd.isNullable() ) {
                    sw.setNullableByte( ++index, amd.getName(), getAttributeNullableByte( amd.getId() ) );
                } else {
                    sw.setByte( ++index, amd.getName(), getAttributeByte( amd.getId() ) );
                }
                break;
            case DataType.STRING:
                if ( amd.isNullable() ) {
                    sw.setNullableString( ++index, amd.getName(), getAttributeNullableString( amd.getId() ) );
                } else {
                    sw.setString( ++index, amd.getName(), getAttributeString( amd.getId() ) );
                }
                break;
            // OBJECT and LIST attributes are written as their JSON text through a clob writer. The
            // position is incremented first because getClobWriter needs it. The writer is closed
            // in finally even when append fails. An IOException from append or close is rethrown
            // as PersistenceException. A null JSON value is bound as a null string at the same
            // position, so later positions stay aligned.
            case DataType.OBJECT:
            case DataType.LIST:
                Object obj = getAttributeJson( amd.getId() );
                if ( obj != null ) {
                    ++index;
                    Writer clobWriter = sw.getClobWriter( index, amd.getName() );
                    try {
                        try {
                            clobWriter.append( obj.toString() );
                        } catch ( IOException e ) {
                            throw new PersistenceException( e );
                        }
                    } finally {
                        try {
                            clobWriter.close();
                        } catch ( IOException e ) {
                            throw new PersistenceException( e );
                        }
                    }
                } else {
                    ++index;
                    sw.setNullableString( index, amd.getName(), null );
                }
                break;
            case DataType.BOOLEAN:
                if ( amd.isNullable() ) {
                    sw.setNullableBoolean( ++index, amd.getName(), getAttributeNullableBoolean( amd.getId() ) );
                } else {
                    sw.setBoolean( ++index, amd.getName(), getAttributeBoolean( amd.getId() ) );
                }
                break;
            case DataType.BINARY:
                if ( amd.isNullable() ) {
                    sw.setNullableBinary( ++index, amd.getName(), getAttributeNullableBinary( amd.getId() ) );
                } else {
                    sw.setBinary( ++index, amd.getName(), getAttributeBinary( amd.getId() ) );
                }
                break;
            // A big binary value is not stored in the row. A null fills its placeholder so
            // positions still advance by one.
            case DataType.BIG_BINARY:
                // big binary data is not bound inline
                sw.setNullableBinary( ++index, amd.getName(), null );
                break;
            case DataType.SHORT:
                if ( amd.isNullable() ) {
                    sw.setNullableShort( ++index, amd.getName(), getAttributeNullableShort( amd.getId() ) );
                } else {
                    sw.setShort( ++index, amd.getName(), getAttributeShort( amd.getId() ) );
                }
                break;
            case DataType.LONG:
                if ( amd.isNullable() ) {
                    sw.setNullableLong( ++index, amd.getName(), getAttributeNullableLong( amd.getId() ) );
                } else {
                    sw.setLong( ++index, amd.getName(), getAttributeLong( amd.getId() ) );
                }
                break;
            case DataType.INTEGER:
                if ( amd.isNullable() ) {
                    sw.setNullableInteger( ++index, amd.getName(), getAttributeNullableInteger( amd.getId() ) );
                } else {
                    sw.setInteger( ++index, amd.getName(), getAttributeInteger( amd.getId() ) );
                }
                break;
            case DataType.INT:
                if ( amd.isNullable() ) {
                    sw.setNullableInt( ++index, amd.getName(), getAttributeNullableInt( amd.getId() ) );
                } else {
                    sw.setInt( ++index, amd.getName(), getAttributeInt( amd.getId() ) );
                }
                break;
            case DataType.DOUBLE:
                if ( amd.isNullable() ) {
                    sw.setNullableDouble( ++index, amd.getName(), getAttributeNullableDouble( amd.getId() ) );
                } else {
                    sw.setDouble( ++index, amd.getName(), getAttributeDouble( amd.getId() ) );
                }
                break;
            case DataType.FLOAT:
                if ( amd.isNullable() ) {
                    sw.setNullableFloat( ++index, amd.getName(), getAttributeNullableFloat( amd.getId() ) );
                } else {
                    sw.setFloat( ++index, amd.getName(), getAttributeFloat( amd.getId() ) );
                }
                break;
            case DataType.DECIMAL:
                if ( amd.isNullable() ) {
                    sw.setNullableDecimal( ++index, amd.getName(), getAttributeNullableDecimal( amd.getId() ) );
                } else {
                    sw.setDecimal( ++index, amd.getName(), getAttributeDecimal( amd.getId() ) );
                }
                break;
            case DataType.DATE_TIME:
                if ( amd.isNullable() ) {
                    sw.setNullableDateTime( ++index, amd.getName(), getAttributeNullableDateTime( amd.getId() ) );
                } else {
                    sw.setDateTime( ++index, amd.getName(), getAttributeDateTime( amd.getId() ) );
                }
                break;
            case DataType.CHAR:
                if ( amd.isNullable() ) {
                    sw.setNullableChar( ++index, amd.getName(), getAttributeNullableChar( amd.getId() ) );
                } else {
                    sw.setChar( ++index, amd.getName(), getAttributeChar( amd.getId() ) );
                }
                break;
            default:
                throw new PersistenceException();
            }
        }
        return index;
    }

    /**
     * Binds parameters in the exact order of the '?' placeholders in the SQL built by
     * generateCreateSQL, generateUpdateSQL or generateDeleteSQL. Create binds every persistent,
     * non-big attribute in metadata order. Update binds the set columns first and then the key and
     * pending columns. Delete binds only key and pending columns. Example: attributes id (key),
     * name and pending give an update bound as name=1, id=2, pending=3, matching "update T set
     * name=? where id=? and pending=?".
     */
    protected void bindCUD( ConnectionWrapper connection, StatementWrapper sw, int type ) {
        List< AttributeMetaData > attrMetaDataList = getEntityDelegate().getClassMetaData().getAttributes();
        int count = attrMetaDataList.size();
        int index = 0;

        // Create and update
        if ( type == OP_CREATE || type == OP_UPDATE ) {
            for ( int i = 0; i < count; i++ ) {
                AttributeMetaData amd = attrMetaDataList.get( i );
                // update sql does not contains key or pending
                if ( type == OP_UPDATE
                        && ( amd.getIsKey() || amd.getName().equalsIgnoreCase( PENDING ) ) ) {
                    continue;
                }
                // Big binary and big string columns are absent from the generated SQL. Binding
                // them would shift every later position by one.
                if ( amd.getDataType() != DataType.BigBinary ) {
                    if ( amd.getDataType() != DataType.BigString ) {
                        index = bindAttributeToStatement( index, amd, sw );
                        continue;
                    }
                }
                continue;
            }
        }

        // Update and delete
        if ( type == OP_UPDATE || type == OP_DELETE ) {
            for ( int i = 0; i < count; i++ ) {
                AttributeMetaData amd = attrMetaDataList.get( i );

                // only key and pending columns are bound for the where clause
                if ( !amd.getIsKey() && !amd.getName().equalsIgnoreCase( PENDING ) ) {
                    continue;
                }
                index = bindAttributeToStatement( index, amd, sw );
            }
        }
    }

    /**
     * Creates a fresh instance through the delegate and copies this object's values into it; the
     * target is the first argument to copyAll.
     */
    protected Object copyAll() {
        AbstractLocalEntity newEntity = getEntityDelegate().newEntity();
        getEntityDelegate().copyAll( newEntity, this );
        return newEntity;
    }

    /**
     * Builds "insert into <table> (c1,c2) values (?,?)". The column list and the placeholder list
     * grow together, so each column gets exactly one '?'. Non-persistent, big binary and big
     * string attributes are left out, matching what bindCUD binds for OP_CREATE. Example:
     * attributes id, name and a BIG_BINARY photo give "insert into T (id,name) values (?,?)".
     * Building is serialized on the class object.
     */
    protected String generateCreateSQL() {
        synchronized ( AbstractLocalEntity.class ) {
            EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
            StringBuffer sb = new StringBuffer( 512 );
            sb.append( "insert into " );
            sb.append( emd.getTable() );
            sb.append( " " );

            StringBuffer columnList = new StringBuffer( 256 );
            columnList.append( "(" );
            StringBuffer questionMarkList = new StringBuffer( 128 );
            questionMarkList.append( "(" );

            List< AttributeMetaData > attrList = emd.getAttributes();
            int sz = attrList.size();
            boolean first = true;
            for ( int i = 0; i < sz; i++ ) {
                AttributeMetaData amd = attrList.get( i );
                if ( amd.isPersistent() ) {
                    if ( amd.getDataType().getCode() != DataType.BIG_BINARY
                            && amd.getDataType().getCode() != DataType.BIG_STRING ) {
                        String column = amd.getColumn();
                        // The first column gets no leading comma; every later one gets a comma in
                        // both lists.
                        if ( !first ) {
                            columnList.append( "," );
                            questionMarkList.append( "," );
                        } else {
                            first = false;
                        }
                        columnList.append( column );
                        questionMarkList.append( "?" );
                    }
                }
            }
            columnList.append( ")" );
            questionMarkList.append( ")" );
            sb.append( columnList );
            sb.append( " values " );
            sb.append( questionMarkList );
            return sb.toString();
        }
    }

    // cached per package and entity name
    // "insert into tablename (col1, col2, col3, col4) values (?, ?, ?, ?)"
    protected String getCreateSQL() {
        // The lookup and the put are separate steps, so two threads may both generate the text.
        // Both build it from the same metadata, and the later put replaces the entry with text
        // built the same way.
        String entityMetaDataName = getClassMetaData().getName();
        String fullPackageName = getEntityDelegate().getDatabaseDelegate().getFullPackageName();
        String mapKeyName = fullPackageName + entityMetaDataName;
        String createSQL = _createSQLMap.get( mapKeyName );
        if ( createSQL == null ) {
            createSQL = generateCreateSQL();
            _createSQLMap.put( mapKeyName, createSQL );
        }
        return createSQL;
    }

    /**
     * Sorts attributes into two buffers in one pass: non-key columns go into the set list, and key
     * and pending columns go into the where buffer. The where buffer is appended last, so
     * where-clause placeholders always follow the set placeholders, whatever the metadata order.
     * The pending name is matched with exact case here. Example: id (key), name, qty and pending
     * give "update T set name=?,qty=? where id=? and pending=?".
     */
    protected String generateUpdateSQL() {
        synchronized ( AbstractEntity.class ) {
            StringBuffer sb = new StringBuffer( 512 );
            sb.append( "update " );
            EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
            sb.append( emd.getTable() );
            sb.append( " set " );
            List< AttributeMetaData > attrList = emd.getAttributes();
            int sz = attrList.size();
            boolean first = true, keyFirst = true;
            StringBuffer where = new StringBuffer( 64 );
            for ( int i = 0; i < sz; i++ ) {
                AttributeMetaData amd = attrList.get( i );
                if ( amd.isPersistent() ) {
                    if ( amd.getDataType() != DataType.BigBinary ) {
                        if ( amd.getDataType() != DataType.BigString ) {
                            // Key and pending columns join their clause with " and ", while set
                            // columns join theirs with commas.
                            if ( amd.getIsKey() || amd.getName().equals( PENDING ) ) {
                                if ( keyFirst ) {
                                    keyFirst = false;
                                } else {
                                    where.append( " and " );
                                }
                                where.append( amd.getColumn() );
                                where.append( "=" );
                                where.append( "?" );
                                continue;
                            } else {
                                if ( first ) {
                                    first = false;
                                } else {
                                    sb.append( "," );
                                }
                                sb.append( amd.getColumn() );
                                sb.append( "=" );
                                sb.append( "?" );
                                continue;
                            }
                        }
                    }
                    continue;
                }
                continue;
            }
            sb.append( " where " );
            sb.append( where );
            return sb.toString();
        }
    }

    // cached per package and entity name
    // "update tablename set col1=?, col2=?, col3=?, col4=? where col1=? and
    // col2=?"
    // Key columns should come last (since those are in the where clause).
    protected String getUpdateSQL() {
        String entityMetaDataName = getClassMetaData().getName();
        String fullPackageName = getEntityDelegate().getDatabaseDelegate().getFullPackageName();
        String mapKeyName = fullPackageName + entityMetaDataName;
        String updateSQL = _updateSQLMap.get( mapKeyName );
        if ( updateSQL == null ) {
            updateSQL = generateUpdateSQL();
            _updateSQLMap.put( mapKeyName, updateSQL );
        }
        return updateSQL;
    }

    /**
     * Builds "delete from <table> where a = ? and b = ?" from the key attributes and the attribute
     * named pending, in metadata order. This order matches the second pass of bindCUD for
     * OP_DELETE.
     */
    protected String generateDeleteSQL() {
        StringBuffer sb = new StringBuffer( 512 );
        // "delete from tableName where col1 = ? and col2 = ?"
        sb.append( "delete from " );
        EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
        sb.append( emd.getTable() );
        sb.append( " where " );
        List< AttributeMetaData > attrList = emd.getAttributes();
        boolean first = true;
        int sz = attrList.size();
        for ( int i = 0; i < sz; i++ ) {
            AttributeMetaData amd = attrList.get( i );
            // first stays false after the first match, so " and " goes before the second and every
            // later condition.
            if ( amd.getIsKey() || amd.getName().equals( PENDING ) ) {
                if ( !first ) {
                    sb.append( " and " );
                }
                sb.append( amd.getColumn() );
                sb.append( " = ?" );
                first = false;
            }

        }
        return sb.toString();
    }

    /**
     * Cached like getCreateSQL, under the same package-plus-entity key but in its own map.
     */
    protected String getDeleteSQL() {
        String entityMetaDataName = getClassMetaData().getName();
        String fullPackageName = getEntityDelegate().getDatabaseDelegate().getFullPackageName();
        String mapKeyName = fullPackageName + entityMetaDataName;
        String deleteSQL = _deleteSQLMap.get( mapKeyName );
        if ( deleteSQL == null ) {
            deleteSQL = generateDeleteSQL();
            _deleteSQLMap.put( mapKeyName, deleteSQL );
        }
        return deleteSQL;
    }

    /**
     * Save cascades carry no data; cascadeOpToChild ignores data for OP_SAVE.
     */
    protected void _cascadeSave() {
        _cascade( OP_SAVE, null );
    }

    /**
     * data is the Boolean that cascadeOpToChild reads to choose between delete() and
     * delete(false).
     */
    protected void _cascadeDelete( Object data ) {
        _cascade( OP_DELETE, data );
    }

    /**
     * Runs one cascaded operation on one child. For OP_DELETE, Boolean.FALSE calls delete(false),
     * which requires the child to be an AbstractEntity. Null or TRUE calls the child's own
     * delete(), which goes on to cascade to its children. A non-Boolean data value fails the cast.
     */
    protected void cascadeOpToChild( int opType, Object data, AbstractLocalEntity childMBO ) {
        switch ( opType ) {
        case OP_SAVE:
            childMBO.save();
            break;
        case OP_DELETE:
            if ( data != null && !( Boolean ) data ) {
                ( ( AbstractEntity ) childMBO ).delete( false );
            } else {
                childMBO.delete();
            }
            break;
        default:
            throw new PersistenceException();
        }
    }

    // perform cascade operation like save/delete/submitPending
    public boolean _cascade( int opType, Object data ) {
        boolean hasCascadeChildren = false;
        boolean result = false;
        EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
        List< AssociationMetaData > attrList = emd.getAssociations();
        int sz = attrList.size();
        // No associations at all gives false without looping.
        if ( sz == 0 ) {
            result = hasCascadeChildren;
        }

        else {
            for ( int i = 0; i < sz; i++ ) {
                AssociationMetaData association = attrList.get( i );

                if ( association.getIsAssociation() && association.getIsCascade() ) {
                    hasCascadeChildren = true;
                    if ( association.isList() ) {
                        GenericList< AbstractLocalEntity > children = null;
                        switch ( opType ) {
                        case OP_SAVE:
                            children = ( GenericList< AbstractLocalEntity > ) getAttributeObject( association.getId(),
                                    false );
                            // A list attribute that was never set is treated as an empty list, so
                            // saving does nothing for that association.
                            if ( children == null ) {
                                children = new GenericList< AbstractLocalEntity >();
                            }
                            break;
                        case OP_DELETE:
                            children = ( GenericList< AbstractLocalEntity > ) getAttributeValue( association );
                            break;
                        case OP_SUBMIT_PENDING:
                        case OP_UPDATE_STATUS:
                        case OP_UPDATE_REPLAY_COUNTER:
                            children = getChildren( association, false, true );
                            break;
                        case OP_CANCEL_PENDING:
                        case OP_REPLAY_FAILURE:
                            children = getChildren( association, true, true, false );
                            break;
                        default:
                            throw new PersistenceException();
                        }

                        // The size is read once, so children added to the list during the loop are
                        // not visited.
                        for ( int j = 0, childrenSize = children.size(); j < childrenSize; ++j ) {
                            AbstractLocalEntity childMBO = children.get( j );
                            // Only save, delete and submit-pending link list children back to this
                            // parent first. A single-valued child is always linked before its
                            // operation.
                            if ( opType == OP_SAVE || opType == OP_DELETE || opType == OP_SUBMIT_PENDING ) {
                                setParent( association, childMBO );
                            }
                            cascadeOpToChild( opType, data, childMBO );
                        }
                    } else {
                        AbstractLocalEntity childMBO = ( AbstractLocalEntity ) getAttributeValue( association );
                        if ( childMBO != null ) {
                            setParent( association, childMBO );
                            cascadeOpToChild( opType, data, childMBO );
                        }
                    }
                }
            }
            result = hasCascadeChildren;
        }
        return result;
    }

    // Links the child back to this parent through the inverse attribute
    // when the child's foreign key is not set yet.
    public void setParent( AssociationMetaData amd, AbstractLocalEntity childMBO ) {
        if ( amd.getInverseAttribute() != null ) {
            EntityMetaData childMBOMetaData = ( EntityMetaData ) childMBO.getClassMetaData();
            AssociationMetaData inverseAttribute = ( AssociationMetaData ) childMBOMetaData.tryGetAttribute( amd
                    .getInverseAttribute() );
            AttributeMetaData foreignKey = inverseAttribute.getForeignKey();
            if ( inverseAttribute != null && foreignKey != null ) {
                if ( childMBO.getAttributeValue( foreignKey ) == null ) {
                    childMBO.setAttributeObject( inverseAttribute.getId(), this );
                }
            }
        }
    }

    /**
     * Inserts the row, then raises an Added event carrying the primary key. The key's generated
     * values are already assigned by createCore.
     */
    public void create() {
        createCore();
        getClassMetaData().notifyDataSetEvent( getModel(), new Object[] { i_pk() }, DataChangedEvent.EventType.Added );
    }

    /**
     * Fills every generated key before the insert is bound, so the stored row contains it. GLOBAL
     * and LOCAL schemes treat a numeric value of 0 as unassigned and ask the database delegate for
     * a new id. GUID treats null as unassigned. An attribute that already has a value keeps it.
     */
    public void createCore() {
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        ConnectionWrapper connection = null;
        ManagedStatement statement = null;
        try {
            connection = db.acquireDBWriteConnection();
            // Handle Global ID, Local ID and GUID
            EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
            Iterator< AttributeMetaData > iterator = emd.getAttributes().iterator();
            while ( iterator.hasNext() ) {
                AttributeMetaData amd = iterator.next();
                switch ( amd.getGeneratedScheme() ) {
                case GLOBAL:
                    if ( ( ( Number ) getAttributeValue( amd ) ).intValue() == 0 ) {
                        setAttributeValue( amd, db.generateId() );
                    }
                    break;
                case LOCAL:
                    if ( ( ( Number ) getAttributeValue( amd ) ).intValue() == 0 ) {
                        setAttributeValue( amd, db.generateLocalId() );
                    }
                    break;
                case GUID:
                    if ( getAttributeValue( amd ) == null ) {
                        setAttributeValue( amd, StringUtil.guid32() );
                    }
                    break;
                default:
                    break;
                }
            }
            // Preparing, binding and executing use the cached insert text, so the binding order in
            // bindCUD must stay in step with generateCreateSQL.
            String sql = getCreateSQL();
            statement = ManagedStatement.prepare( connection, sql );
            StatementWrapper sw = statement.getStatement();
            bindCUD( connection, sw, OP_CREATE );
            statement.execute();
            // Flags are cleared only after execute returns; if the statement throws, the entity
            // stays marked new.
            _isNew = false;
            _isDeleted = false;
            _isDirty = false;
        } finally {
            if ( statement != null ) {
                statement.close();
            }
            if ( connection != null ) {
                db.releaseDBConnection();
            }
        }
    }

    /**
     * Updates the row, then raises a data-changed event carrying the primary key.
     */
    public void update() {
        updateCore();
        getClassMetaData().notifyDataChangedEvent( getModel(), new Object[] { i_pk() } );
    }

    /**
     * Follows createCore: write connection, cached update text, binding through bindCUD with
     * OP_UPDATE, then execute. Flags are cleared only after a successful execute, and the
     * statement and connection are closed in finally. No generated keys are assigned here.
     */
    public void updateCore() {
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        ConnectionWrapper connection = null;
        ManagedStatement statement = null;
        try {
            connection = db.acquireDBWriteConnection();
            String sql = getUpdateSQL();
            statement = ManagedStatement.prepare( connection, sql );
            StatementWrapper sw = statement.getStatement();
            bindCUD( connection, sw, OP_UPDATE );
            statement.execute();
            _isNew = false;
            _isDirty = false;
            _isDeleted = false;
        } finally {
            if ( statement != null ) {
                statement.close();
            }
            if ( connection != null ) {
                db.releaseDBConnection();
            }
        }
    }

    /**
     * Removes this row first, then cascades with Boolean.TRUE so each cascade child runs its full
     * delete(), which cascades further, and raises the Deleted event last.
     */
    public void delete() {
        deleteCore();
        _cascadeDelete( Boolean.TRUE );
        getClassMetaData().notifyDataSetEvent( getModel(), new Object[] { i_pk() }, DataChangedEvent.EventType.Deleted );
    }

    /**
     * Same acquire, bind, execute and release pattern as updateCore. It binds only key and pending
     * columns and marks the entity deleted instead of clearing every flag.
     */
    public void deleteCore() {
        DatabaseDelegate db = getEntityDelegate().getDatabaseDelegate();
        ConnectionWrapper connection = null;
        ManagedStatement statement = null;
        try {
            connection = db.acquireDBWriteConnection();
            String sql = getDeleteSQL();
            statement = ManagedStatement.prepare( connection, sql );
            StatementWrapper sw = statement.getStatement();
            bindCUD( connection, sw, OP_DELETE );
            statement.execute();
            _isNew = false;
            _isDirty = false;
            _isDeleted = true;
        } finally {
            if ( statement != null ) {
                statement.close();
            }
            if ( connection != null ) {
                db.releaseDBConnection();
            }
        }
    }

    /**
     * Build the MBO list associated with this MBO through its 'amd' attribute
     */
    public GenericList getChildren( AssociationMetaData amd, boolean pendingOnly, boolean enableSubmitOnly ) {
        return getChildren( amd, pendingOnly, enableSubmitOnly, true );
    }

    /**
     * Build the MBO list associated with this MBO through its 'amd' attribute
     */
    protected GenericList getChildren( AssociationMetaData amd, boolean pendingOnly, boolean enableSubmitOnly,
            boolean filterSubmitted ) {
        GenericList listToReturn;
        if ( amd.getInverseAttribute() != null ) {
            EntityMetaDataEx childMBOMetaData = ( EntityMetaDataEx ) getEntityDelegate().getDatabaseDelegate()
                    .getMetaData().getEntity( amd.getInverseEntity() );
            AssociationMetaData inverseAttribute = ( AssociationMetaData ) childMBOMetaData.getAttributeEx( amd
                    .getInverseAttribute() );
            // Only a child entity that declares a pending attribute gets the pending and
            // disableSubmit conditions; others are matched on the foreign key alone.
            boolean childPending = ( childMBOMetaData.getAttributeEx( PENDING ) != null ) ? true : false;

            if ( inverseAttribute != null && inverseAttribute.getForeignKey() != null ) {
                // match the foreign key, plus pending and disableSubmit if the child has a pending flag
                List< String > paramNames = new ArrayList< String >();
                List< Object > values = new ArrayList< Object >();
                List< AttributeMetaData > keysMetaData = ( ( EntityMetaData ) getClassMetaData() ).getKeyAttributes();

                for ( AttributeMetaData keyMD : keysMetaData ) {
                    Object surrogateKey = getAttributeValue( keyMD );
                    paramNames.add( inverseAttribute.getForeignKey().getName() );
                    values.add( surrogateKey );
                }
                if ( pendingOnly && childPending ) {
                    paramNames.add( PENDING );
                    values.add( Boolean.TRUE );
                }

                if ( enableSubmitOnly && childPending ) {
                    paramNames.add( "disableSubmit" );
                    values.add( Boolean.FALSE );
                }

                listToReturn = childMBOMetaData.getEntityDelegate().findEntities(
                        paramNames.toArray( new String[ 0 ] ), values.toArray( new Object[ 0 ] ) );

                // Without filtering, the query result is returned as is.
                if ( !filterSubmitted ) {
                    return listToReturn;
                }

                GenericList childrenToReturn = new GenericList();
                Iterator< Object > iterator = listToReturn.iterator();
                while ( iterator.hasNext() ) {
                    Object mbo = iterator.next();

                    if ( mbo instanceof AbstractEntity ) {
                        // The replay check applies only when both pendingOnly and enableSubmitOnly
                        // are set. In every other case each child is copied into the new list
                        // unchanged.
                        if ( pendingOnly && enableSubmitOnly ) {
                            AbstractEntity entity = ( AbstractEntity ) mbo;

                            // skip those entity which pending counter already equals to replay counter
                            if ( entity.getReplayCounter() == entity.getReplayPending() ) {
                                continue;
                            }
                        }
                    }

                    childrenToReturn.add( mbo );
                }

                return childrenToReturn;
            }
        }
        // An association without an inverse attribute, or whose inverse has no foreign key, yields
        // a new empty list.
        listToReturn = new GenericList();
        return listToReturn;
    }

    @Override
    public Object i_pk() {
        EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
        // if a generated key is not yet assigned, assign it
        for ( Iterator< AttributeMetaData > iterator = emd.getAttributes().iterator(); iterator.hasNext(); ) {
            AttributeMetaData amd = iterator.next();
            switch ( amd.getGeneratedScheme() ) {
            case GLOBAL:
                if ( ( ( Number ) getAttributeValue( amd ) ).intValue() == 0 ) {
                    setAttributeValue( amd, getEntityDelegate().getDatabaseDelegate().generateId() );
                }
                break;
            case LOCAL:
                if ( ( ( Number ) getAttributeValue( amd ) ).intValue() == 0 ) {
                    setAttributeValue( amd, getEntityDelegate().getDatabaseDelegate().generateLocalId() );
                }
                break;
            case GUID:
                if ( getAttributeValue( amd ) == null ) {
                    setAttributeValue( amd, StringUtil.guid32() );
                }
                break;
            default:
                break;
            }
        }
        // return the value if single-col key, else a key object
        Object attributeValue = null;
        List< AttributeMetaData > keys = ( ( EntityMetaData ) getClassMetaData() ).getKeyAttributes();
        if ( keys.size() == 1 ) {
            AttributeMetaData key = keys.get( 0 );
            attributeValue = this.getAttributeValue( key );
        } else {
            AbstractStructure structure = getEntityDelegate().newKeyObject();
            attributeValue = structure;
            ClassMetaData cMetaData = ( ( ClassWithMetaData ) attributeValue ).getClassMetaData();
            Iterator< AttributeMetaData > iterator = emd.getKeyAttributes().iterator();
            while ( iterator.hasNext() ) {
                AttributeMetaData attr = iterator.next();
                structure.setAttributeValue( cMetaData.getAttribute( attr.getName() ), getAttributeValue( attr ) );
            }
        }
        return attributeValue;
    }

    /**
     * Uses i_pk, so it can assign generated keys. For a composite key the text comes from the key
     * object's toString.
     */
    public String keyToString() {
        return i_pk().toString();
    }

    /**
     * Null or empty names means every attribute, with lazy-load attributes skipped, because
     * autoBind is passed on as skipLazyLoad. Explicit names bind exactly those attributes in the
     * given order, lazy-load ones included.
     */
    public void bind( String[] names, ResultSetWrapper rs ) {
        EntityMetaData eme = ( EntityMetaData ) getClassMetaData();
        boolean autoBind = names == null || names.length == 0;
        List< AttributeMetaData > attrList;
        if ( autoBind ) {
            attrList = eme.getAttributes();
        } else {
            attrList = new ArrayList< AttributeMetaData >( names.length );
        }
        // map names to metadata objects and pass on to other bind
        if ( !autoBind ) {
            for ( String name : names ) {
                attrList.add( eme.getAttribute( name ) );
            }
        }
        bind( attrList, rs, autoBind );
    }

    /**
     * Result set positions count only the attributes actually read, so the query's columns must
     * line up with the filtered list. Example: [id, photo (BIG_BINARY), name] reads id at 1 and
     * name at 2. Non-persistent attributes are skipped the same way. Afterwards every flag is
     * cleared, since the object now mirrors a stored row.
     */
    public void bind( List< AttributeMetaData > attrList, ResultSetWrapper rs, boolean skipLazyLoad ) {
        int n = 0;
        for ( AttributeMetaData amd : attrList ) {
            // only persistent attributes that are not Big* attributes and not skipped lazy load ones
            if ( !( amd.getIsLazyLoad() && skipLazyLoad ) ) {
                if ( amd.isPersistent()
                        && ( amd.getDataType().getCode() != DataType.BIG_BINARY && amd.getDataType().getCode() != DataType.BIG_STRING ) ) {
                    n = n + 1;
                    bindAttributeFromResultSet( rs, amd, n );
                }
            }
        }
        _isNew = false;
        _isDirty = false;
        _isDeleted = false;
    }

    /**
     * Returns a read connection, unlike the write connection taken by createCore, updateCore and
     * deleteCore.
     */
    protected ConnectionWrapper _getConn() {
        return getEntityDelegate().getDatabaseDelegate().acquireDBReadConnection();
    }

    /**
     * Reads one column, by both name and position, into the attribute's typed setter. Nullable
     * attributes use the nullable readers, so a null column stays null. OBJECT and LIST columns
     * are read as text and stored as JSON. Big binary and big string columns are ignored. Any
     * other unhandled type throws PersistenceException.
     */
    private void bindAttributeFromResultSet( ResultSetWrapper rs, AttributeMetaData amd, int index ) {
        int amdId = amd.getId();
        String amdName = amd.getName();
        boolean amdNull = amd.isNullable();
        switch ( amd.getDataType().getCode() ) {
        case DataType.OBJECT:
        case DataType.LIST:
            setAttributeJson( amdId, ResultUtil.getNullableString( rs, amdName, index ) );
            break;
        case DataType.BINARY: {
            if ( amdNull ) {
                setAttributeNullableBinary( amdId, ResultUtil.getNullableBinary( rs, amdName, index ) );
            } else {
                setAttributeBinary( amdId, ResultUtil.getBinary( rs, amdName, index ) );
            }
            break;
        }
        case DataType.BIG_BINARY:
        case DataType.BIG_STRING:
            break;
        case DataType.INT: {
            if ( amdNull ) {
                setAttributeNullableInt( amdId, ResultUtil.getNullableInt( rs, amdName, index ) );
            } else {
                setAttributeInt( amdId, ResultUtil.getInt( rs, amdName, index ) );
            }
            break;
        }
        case DataType.INTEGER: {
            if ( amdNull ) {
                setAttributeNullableInteger( amdId, ResultUtil.getNullableInteger( rs, amdName, index ) );
            } else {
                setAttributeInteger( amdId, ResultUtil.getInteger( rs, amdName, index ) );
            }
            break;
        }
        case DataType.LONG: {
            if ( amdNull ) {
                setAttributeNullableLong( amdId, ResultUtil.getNullableLong( rs, amdName, index ) );
            } else {
                setAttributeLong( amdId, ResultUtil.getLong( rs, amdName, index ) );
            }
            break;
        }
        case DataType.SHORT: {
            if ( amdNull ) {
                setAttributeNullableShort( amdId, ResultUtil.getNullableShort( rs, amdName, index ) );
            } else {
                setAttributeShort( amdId, ResultUtil.getShort( rs, amdName, index ) );
            }
            break;
        }
        case DataType.BYTE: {
            if ( amdNull ) {
                setAttributeNullableByte( amdId, ResultUtil.getNullableByte( rs, amdName, index ) );
            } else {
                setAttributeByte( amdId, ResultUtil.getByte( rs, amdName, index ) );
            }
            break;
        }
        case DataType.BOOLEAN: {
            if ( amdNull ) {
                setAttributeNullableBoolean( amdId, ResultUtil.getNullableBoolean( rs, amdName, index ) );
            } else {
                setAttributeBoolean( amdId, ResultUtil.getBoolean( rs, amdName, index ) );
            }
            break;
        }
        case DataType.DATE: {
            if ( amdNull ) {
                setAttributeNullableDate( amdId, ResultUtil.getNullableDate( rs, amdName, index ) );
            } else {
                setAttributeDate( amdId, ResultUtil.getDate( rs, amdName, index ) );
            }
            break;
        }
        case DataType.TIME: {
            if ( amdNull ) {
                setAttributeNullableTime( amdId, ResultUtil.getNullableTime( rs, amdName, index ) );
            } else {
                setAttributeTime( amdId, ResultUtil.getTime( rs, amdName, index ) );
            }
            break;
        }
        case DataType.DATE_TIME: {
            if ( amdNull ) {
                setAttributeNullableDateTime( amdId, ResultUtil.getNullableDateTime( rs, amdName, index ) );
            } else {
                setAttributeDateTime( amdId, ResultUtil.getDateTime( rs, amdName, index ) );
            }
            break;
        }
        case DataType.DECIMAL: {
            if ( amdNull ) {
                setAttributeNullableDecimal( amdId, ResultUtil.getNullableDecimal( rs, amdName, index ) );
            } else {
                setAttributeDecimal( amdId, ResultUtil.getDecimal( rs, amdName, index ) );
            }
            break;
        }
        case DataType.DOUBLE: {
            if ( amdNull ) {
                setAttributeNullableDouble( amdId, ResultUtil.getNullableDouble( rs, amdName, index ) );
            } else {
                setAttributeDouble( amdId, ResultUtil.getDouble( rs, amdName, index ) );
            }
            break;
        }
        case DataType.FLOAT: {
            if ( amdNull ) {
                setAttributeNullableFloat( amdId, ResultUtil.getNullableFloat( rs, amdName, index ) );
            } else {
                setAttributeFloat( amdId, ResultUtil.getFloat( rs, amdName, index ) );
            }
            break;

        }
        case DataType.STRING: {
            if ( amdNull ) {
                setAttributeNullableString( amdId, ResultUtil.getNullableString( rs, amdName, index ) );
            } else {
                setAttributeString( amdId, ResultUtil.getString( rs, amdName, index ) );
            }
            break;
        }
        case DataType.CHAR: {
            if ( amdNull ) {
                setAttributeNullableChar( amdId, ResultUtil.getNullableChar( rs, amdName, index ) );
            } else {
                setAttributeChar( amdId, ResultUtil.getChar( rs, amdName, index ) );
            }
            break;
        }
        default:
            throw new PersistenceException( "Unsupported type." );
        }
    }

    /**
     * Only cascade associations are written. A list association is queried from the store with
     * pendingOnly and enableSubmitOnly, so only pending, submit-enabled children not yet replayed
     * appear. A single-valued association writes its in-memory value and an extra
     * "<shortName>Valid" entry set to true.
     */
    protected void writeJsonAssociation( JsonObject obj, AssociationMetaData relationship, boolean includeBigAttribute ) {
        if ( relationship.getIsCascade() ) {
            EntityDelegate childDelegate = getEntityDelegate().getDatabaseDelegate().getEntityDelegate(
                    relationship.getInverseEntity() );
            if ( relationship.isList() ) {
                List< Object > mboList = getChildren( relationship, true, true );
                obj.put( relationship.getShortName(), childDelegate.toJsonArray( mboList, includeBigAttribute ) );
            } else {
                AbstractLocalEntity value = ( AbstractLocalEntity ) getAttributeValue( relationship );
                obj.put( relationship.getShortName() + "Valid", true );
                obj.put( relationship.getShortName(), childDelegate.toJsonObject( value, includeBigAttribute ) );
            }
        }
    }

    /**
     * Big attributes are included by default.
     */
    @Override
    public void writeJson( JsonObject obj ) {
        writeJson( obj, true );
    }

    /**
     * The superclass writes this entity's attributes; associations are added afterwards in
     * metadata order.
     */
    @Override
    public void writeJson( JsonObject obj, boolean includeBigAttribute ) {
        super.writeJson( obj, includeBigAttribute );

        EntityMetaData emd = ( EntityMetaData ) getClassMetaData();
        Iterator< AssociationMetaData > iterator = emd.getAssociations().iterator();
        while ( iterator.hasNext() ) {
            AssociationMetaData amd = iterator.next();
            writeJsonAssociation( obj, amd, includeBigAttribute );
        }
    }

    /**
     * With a default key name such as "region", reads the boolean personalization attribute
     * "regionUserDefined" and returns its value. No default key gives false. A missing or
     * non-boolean attribute of that name throws PersistenceException.
     */
    protected boolean isUserDefinedInPK( AttributeMetaData amd ) {
        boolean result = false;
        String keyName = amd.getDefaultKey();
        if ( keyName != null && keyName.length() != 0 ) {
            // check if the personalization attribute is user defined in primary key
            AbstractPersonalizationParameters pp = getEntityDelegate().getDatabaseDelegate()
                    .getPersonalizationParameters();
            AttributeMetaData userDefined = pp.getClassDelegate().getClassMetaData()
                    .getAttribute( keyName + "UserDefined" );
            if ( userDefined != null && userDefined.getDataType().getCode() == DataType.BOOLEAN ) {
                result = pp.getAttributeBoolean( userDefined.getId() );
            } else {
                throw new PersistenceException( keyName + "UserDefined  attribute error in PK." );
            }
        }
        return result;
    }

    /**
     * Takes the personalization value named by the attribute's default key. Only when that value
     * is null and the key is not user defined does it fall back to the personalization's default
     * value, so a user-defined key with no value stays null. An attribute without a default key
     * returns null.
     */
    @Override
    protected Object getDefaultKey( AttributeMetaData amd ) {
        Object value = null;

        String sValue = amd.getDefaultKey();
        if ( sValue != null && sValue.length() != 0 ) {
            AbstractPersonalizationParameters pp = getEntityDelegate().getDatabaseDelegate()
                    .getPersonalizationParameters();
            value = pp.getValue( sValue );
            if ( value == null && !isUserDefinedInPK( amd ) ) {
                value = pp.getDefaultValue( sValue );
            }
        }
        return value;
    }

    /**
     * ANDs one equality test per surrogate key name, pairing surrogatekey[i] with this entity's
     * i-th key attribute; the value is compared as text built by string concatenation. The array
     * must not be longer than the key attribute list. Any criteria already on the query are kept
     * and combined with the new tests by AND. The same query object is changed and returned.
     */
    protected Query initChildrenQuery( Query query, String[] surrogatekey ) {
        TestCriteria exitingTest = query.getTestCriteria();
        TestCriteria test = null;
        List< AttributeMetaData > keysMetaData = ( ( EntityMetaData ) getClassMetaData() ).getKeyAttributes();

        for ( int i = 0; i < surrogatekey.length; i++ ) {
            AttributeTest surrogatekeyTest = AttributeTest.equal( surrogatekey[i], getAttributeValue( keysMetaData
                    .get( i ) ) + "" );
            if ( test == null ) {
                test = surrogatekeyTest;
            } else {
                test = test.and( surrogatekeyTest );
            }
        }

        if ( exitingTest != null ) {
            query.setTestCriteria( exitingTest.and( test ) );
        } else {
            query.setTestCriteria( test );
        }
        return query;
    }

    /**
     * Copies from entity every primitive-type attribute whose short name is absent from obj, so
     * values the JSON supplied stay as set on this object. Example: obj holds only "nm"; name
     * (short name nm) keeps its value and qty (short name q) is copied from entity. Object, list
     * and big attributes are never copied.
     */
    public void merge( AbstractStructure entity, JsonObject obj ) {
        EntityMetaDataEx emd = ( EntityMetaDataEx ) getClassMetaData();
        AttributeMetaDataList attrList = emd.getAttributes();
        int sz = attrList.size();
        for ( int i = 0; i < sz; i++ ) {
            AttributeMetaData amd = attrList.get( i );
            if ( isPrimitiveType( amd.getDataType() ) ) {
                String shortName = amd.getShortName();
                if ( !obj.containsKey( shortName ) ) {
                    setAttributeValue( amd, entity.getAttributeValue( amd ) );
                }
            }
        }
    }

    /**
     * True for the fifteen scalar codes listed, and false for every other code, including OBJECT,
     * LIST, BIG_BINARY and BIG_STRING.
     */
    protected boolean isPrimitiveType( DataType dataType ) {
        return dataType.getCode() == DataType.BINARY || dataType.getCode() == DataType.BOOLEAN
                || dataType.getCode() == DataType.BYTE || dataType.getCode() == DataType.CHAR
                || dataType.getCode() == DataType.DATE || dataType.getCode() == DataType.DATE_TIME
                || dataType.getCode() == DataType.DECIMAL || dataType.getCode() == DataType.DOUBLE
                || dataType.getCode() == DataType.FLOAT || dataType.getCode() == DataType.INT
                || dataType.getCode() == DataType.INTEGER || dataType.getCode() == DataType.LONG
                || dataType.getCode() == DataType.SHORT || dataType.getCode() == DataType.TIME
                || dataType.getCode() == DataType.STRING;
    }
}
