/*
 * Holds client personalization values as typed fields, each paired with a flag that records
 * whether the value has been set. Construction binds the class to a shared ClassDelegate tied to
 * SubstitutionManagerDB's delegate, names the client personalization table and calls load().
 * Generic code reaches the fields through the getAttribute/setAttribute switches, which map
 * integer attribute ids to the typed accessors and pass any other id to the superclass. Calling a
 * public value setter also sets its flag to true; outside this class, a flag can be set to false
 * only through setAttributeBoolean.
 */
package sup.brivatec.com;

import com.sybase.afx.json.JsonValue;
import com.sybase.reflection.ClassMetaData;
import com.sybase.reflection.ClassWithMetaData;
import com.sybase.sup.client.persistence.AbstractPersonalizationParameters;
import com.sybase.sup.client.persistence.ClassDelegate;

import java.sql.Date;

import sup.brivatec.com.intrnl.PersonalizationParametersMetaData;

public class PersonalizationParameters extends AbstractPersonalizationParameters implements ClassWithMetaData {

    /**
     * One static instance serves both getClassMetaData and getMetaData, so instance callers and
     * static callers receive the same object.
     */
    private static PersonalizationParametersMetaData META_DATA = new PersonalizationParametersMetaData();
    /**
     * Built once during static initialization, which calls SubstitutionManagerDB.getDelegate() at
     * that point; every instance shares this delegate through setClassDelegate in the constructor.
     */
    protected static ClassDelegate DELEGATE = new ClassDelegate("PersonalizationParameters", PersonalizationParameters.class, META_DATA, SubstitutionManagerDB.getDelegate());

     public ClassMetaData getClassMetaData() {
        return META_DATA;
    }

     public static ClassMetaData getMetaData() {
        return META_DATA;
    }


    /**
     * The delegate is set before _init runs, so load() already has it. The field initializers
     * below run before this constructor body, so the defaults are in place before load() is
     * called.
     */
    public PersonalizationParameters() {
        setClassDelegate(DELEGATE);
        _init();
    }

    /**
     * The table name is assigned first because load() follows immediately in the same call;
     * swapping the two lines would run load() before the name is set.
     */
    protected void _init() {
        clientPersonalizationTableName = "co_substitutionmanager_1_0_clientpersonalization";
        load();
    }

     /**
      * Maps each string attribute id to its getter, for example 801 returns getUsername(). Ids not
      * listed here, including the date id 789 that getAttributeNullableDate handles, go to the
      * superclass.
      */
     public String getAttributeString(int attribute) {
        switch (attribute) {
            case 787:
                return getPK_Username();
            case 793:
                return getPK_SubstituteUserName();
            case 795:
                return getPK_Active();
            case 797:
                return getPK_FirstName();
            case 799:
                return getPK_LastName();
            case 801:
                return getUsername();
            case 803:
                return getPassword();
            default:
                return super.getAttributeString(attribute);
        }
    }

     /**
      * Dispatches through the public setters rather than writing the fields, so setting id 787
      * also sets pkUsernameUserDefined to true as a side effect.
      */
     public void setAttributeString(int attribute, String aValue) {
        switch (attribute) {
            case 787:
                setPK_Username(aValue);
                break;
            case 793:
                setPK_SubstituteUserName(aValue);
                break;
            case 795:
                setPK_Active(aValue);
                break;
            case 797:
                setPK_FirstName(aValue);
                break;
            case 799:
                setPK_LastName(aValue);
                break;
            case 801:
                setUsername(aValue);
                break;
            case 803:
                setPassword(aValue);
                break;
            default:
                super.setAttributeString(attribute, aValue);
                break;
        }
    }

     /**
      * Only ids 789 and 791 are handled here; either can return null because pkStartDate and
      * pkEndDate have no initializer.
      */
     public Date getAttributeNullableDate(int attribute) {
        switch (attribute) {
            case 789:
                return getPK_StartDate();
            case 791:
                return getPK_EndDate();
            default:
                return super.getAttributeNullableDate(attribute);
        }
    }

     public void setAttributeNullableDate(int attribute, Date aValue) {
        switch (attribute) {
            case 789:
                setPK_StartDate(aValue);
                break;
            case 791:
                setPK_EndDate(aValue);
                break;
            default:
                super.setAttributeNullableDate(attribute, aValue);
                break;
        }
    }

     /**
      * Each flag id is one above the id of its value, for example 788 is the flag for 787 and 804
      * the flag for 803.
      */
     public boolean getAttributeBoolean(int attribute) {
        switch (attribute) {
            case 788:
                return getPK_UsernameUserDefined();
            case 790:
                return getPK_StartDateUserDefined();
            case 792:
                return getPK_EndDateUserDefined();
            case 794:
                return getPK_SubstituteUserNameUserDefined();
            case 796:
                return getPK_ActiveUserDefined();
            case 798:
                return getPK_FirstNameUserDefined();
            case 800:
                return getPK_LastNameUserDefined();
            case 802:
                return getUsernameUserDefined();
            case 804:
                return getPasswordUserDefined();
            default:
                return super.getAttributeBoolean(attribute);
        }
    }

     /**
      * The only path to the private flag setters: passing false for 788 clears
      * pkUsernameUserDefined while pkUsername keeps its current value.
      */
     public void setAttributeBoolean(int attribute, boolean aValue) {
        switch (attribute) {
            case 788:
                setPK_UsernameUserDefined(aValue);
                break;
            case 790:
                setPK_StartDateUserDefined(aValue);
                break;
            case 792:
                setPK_EndDateUserDefined(aValue);
                break;
            case 794:
                setPK_SubstituteUserNameUserDefined(aValue);
                break;
            case 796:
                setPK_ActiveUserDefined(aValue);
                break;
            case 798:
                setPK_FirstNameUserDefined(aValue);
                break;
            case 800:
                setPK_LastNameUserDefined(aValue);
                break;
            case 802:
                setUsernameUserDefined(aValue);
                break;
            case 804:
                setPasswordUserDefined(aValue);
                break;
            default:
                super.setAttributeBoolean(attribute, aValue);
                break;
        }
    }

     /**
      * No JSON attributes are declared here, so every id passes straight to the superclass.
      */
     public Object getAttributeJson(int attribute) {
        return super.getAttributeJson(attribute);
    }

     public void setAttributeJson(int attribute, Object aValue) {
        super.setAttributeJson(attribute, aValue);
    }

    public String getPK_Username() {
        return pkUsername;
    }

    /**
     * Any call marks the value as set, including a null or unchanged argument; the flag is not
     * compared with the old value.
     */
    public void setPK_Username(String aValue) {
        pkUsername = aValue;
        if (!pkUsernameUserDefined) {
            pkUsernameUserDefined = true;
        }
    }

    public boolean getPK_UsernameUserDefined() {
        return pkUsernameUserDefined;
    }

    /**
     * Private so that callers outside this class reach it only through setAttributeBoolean with id
     * 788.
     */
    private void setPK_UsernameUserDefined(boolean aValue) {
        pkUsernameUserDefined = aValue;
    }

    public java.sql.Date getPK_StartDate() {
        return pkStartDate;
    }

    /**
     * Like the other value setters, it stores the reference as given and sets
     * pkStartDateUserDefined to true.
     */
    public void setPK_StartDate(java.sql.Date aValue) {
        pkStartDate = aValue;
        if (!pkStartDateUserDefined) {
            pkStartDateUserDefined = true;
        }
    }

    public boolean getPK_StartDateUserDefined() {
        return pkStartDateUserDefined;
    }

    private void setPK_StartDateUserDefined(boolean aValue) {
        pkStartDateUserDefined = aValue;
    }

    public java.sql.Date getPK_EndDate() {
        return pkEndDate;
    }

    public void setPK_EndDate(java.sql.Date aValue) {
        pkEndDate = aValue;
        if (!pkEndDateUserDefined) {
            pkEndDateUserDefined = true;
        }
    }

    public boolean getPK_EndDateUserDefined() {
        return pkEndDateUserDefined;
    }

    private void setPK_EndDateUserDefined(boolean aValue) {
        pkEndDateUserDefined = aValue;
    }

    public String getPK_SubstituteUserName() {
        return pkSubstituteUserName;
    }

    /**
     * Passing null still sets pkSubstituteUserNameUserDefined to true, so the flag shows that a
     * set call happened, not that a value is present.
     */
    public void setPK_SubstituteUserName(String aValue) {
        pkSubstituteUserName = aValue;
        if (!pkSubstituteUserNameUserDefined) {
            pkSubstituteUserNameUserDefined = true;
        }
    }

    public boolean getPK_SubstituteUserNameUserDefined() {
        return pkSubstituteUserNameUserDefined;
    }

    private void setPK_SubstituteUserNameUserDefined(boolean aValue) {
        pkSubstituteUserNameUserDefined = aValue;
    }

    public String getPK_Active() {
        return pkActive;
    }

    /**
     * Replacing the "X" default, even with the same text, sets pkActiveUserDefined to true.
     */
    public void setPK_Active(String aValue) {
        pkActive = aValue;
        if (!pkActiveUserDefined) {
            pkActiveUserDefined = true;
        }
    }

    public boolean getPK_ActiveUserDefined() {
        return pkActiveUserDefined;
    }

    private void setPK_ActiveUserDefined(boolean aValue) {
        pkActiveUserDefined = aValue;
    }

    public String getPK_FirstName() {
        return pkFirstName;
    }

    public void setPK_FirstName(String aValue) {
        pkFirstName = aValue;
        if (!pkFirstNameUserDefined) {
            pkFirstNameUserDefined = true;
        }
    }

    public boolean getPK_FirstNameUserDefined() {
        return pkFirstNameUserDefined;
    }

    private void setPK_FirstNameUserDefined(boolean aValue) {
        pkFirstNameUserDefined = aValue;
    }

    public String getPK_LastName() {
        return pkLastName;
    }

    public void setPK_LastName(String aValue) {
        pkLastName = aValue;
        if (!pkLastNameUserDefined) {
            pkLastNameUserDefined = true;
        }
    }

    public boolean getPK_LastNameUserDefined() {
        return pkLastNameUserDefined;
    }

    private void setPK_LastNameUserDefined(boolean aValue) {
        pkLastNameUserDefined = aValue;
    }

    public String getUsername() {
        return username;
    }

    /**
     * username has no initializer, so getUsername returns null until this setter,
     * setAttributeString with 801 or load() assigns it.
     */
    public void setUsername(String aValue) {
        username = aValue;
        if (!usernameUserDefined) {
            usernameUserDefined = true;
        }
    }

    public boolean getUsernameUserDefined() {
        return usernameUserDefined;
    }

    private void setUsernameUserDefined(boolean aValue) {
        usernameUserDefined = aValue;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Sets passwordUserDefined on every call; getPassword returns null until a value is assigned.
     */
    public void setPassword(String aValue) {
        password = aValue;
        if (!passwordUserDefined) {
            passwordUserDefined = true;
        }
    }

    public boolean getPasswordUserDefined() {
        return passwordUserDefined;
    }

    private void setPasswordUserDefined(boolean aValue) {
        passwordUserDefined = aValue;
    }

    /**
     * Adds nothing to the superclass reset and does not touch the fields or flags declared here.
     */
    protected void reset() {
        super.reset();
    }

    /**
     * The two dates, password and username have no initializer and start as null, unlike the other
     * string fields.
     */
    private Date pkEndDate;
    private Date pkStartDate;
    private String password;
    private String username;
    /**
     * The key strings take their defaults from JsonValue.getString on literals, and each flag
     * starts from JsonValue.getBoolean("false").
     */
    private String pkUsername = JsonValue.getString("");
    private boolean pkUsernameUserDefined = JsonValue.getBoolean("false");
    private boolean pkStartDateUserDefined = JsonValue.getBoolean("false");
    private boolean pkEndDateUserDefined = JsonValue.getBoolean("false");
    private String pkSubstituteUserName = JsonValue.getString("");
    private boolean pkSubstituteUserNameUserDefined = JsonValue.getBoolean("false");
    /**
     * Its default comes from the literal "X", unlike the other key strings.
     */
    private String pkActive = JsonValue.getString("X");
    private boolean pkActiveUserDefined = JsonValue.getBoolean("false");
    private String pkFirstName = JsonValue.getString("");
    private boolean pkFirstNameUserDefined = JsonValue.getBoolean("false");
    private String pkLastName = JsonValue.getString("");
    private boolean pkLastNameUserDefined = JsonValue.getBoolean("false");
    private boolean usernameUserDefined = JsonValue.getBoolean("false");
    private boolean passwordUserDefined = JsonValue.getBoolean("false");
}
