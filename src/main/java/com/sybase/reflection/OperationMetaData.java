package com.sybase.reflection;

import com.sybase.afx.util.StringUtil;
import com.sybase.collections.ObjectList;
import com.sybase.persistence.AbstractStructure;
import com.sybase.sup.client.persistence.ReflectionHelper;

import java.util.Iterator;

/**
 * Reflection information of an operation.
 */
public class OperationMetaData extends
        MemberMetaData {
    
	/**
	 * One shared list that getEMPTY_LIST returns to every caller, so adding to it changes it for
	 * all of them.
	 */
	private static OperationMetaDataList __EMPTY_LIST = new OperationMetaDataList(0);

	public OperationMetaData(ClassMetaData metaClass) {
		super();
		// Keeps the owning class metadata exactly as given; getClassMetaData returns it unchanged.
		__metaClass = metaClass;
	}
	
	private ClassMetaData __metaClass;
	
	public ClassMetaData getClassMetaData() {
		return __metaClass;
	}
		
	
    public static OperationMetaDataList getEMPTY_LIST() {
		return __EMPTY_LIST;
	}

	private static void setEMPTY_LIST(
		OperationMetaDataList _EMPTY_LIST) {
		__EMPTY_LIST = _EMPTY_LIST;
	}

	// -------------------------------------------------------------------------
    //  Initialization
    // -------------------------------------------------------------------------
    
    @Override
    public OperationMetaData initId(
        final int _id)
    {
        // Overrides the base initializer only to return OperationMetaData, so init chains keep the
        // concrete type.
        setId(_id);
        return this;
    }
    
  
    public OperationMetaData initName(
        final String _name)
    {
        setName(_name);
        return this;
    }

    protected ParameterMetaDataList __parameters;


    public OperationMetaData initParameters(
        final ParameterMetaDataList _parameters)
    {
        setParameters(_parameters);
        return this;
    }

    
    public ParameterMetaDataList getParameters() {
    	// A null list is replaced with a new empty one on read, so this never returns null. After
    	// setParameters(null), the next read yields an empty list.
    	if (__parameters == null) {
    		// create an empty list on the fly.
    		__parameters = new ParameterMetaDataList();
    	}
        return __parameters;
    }

    public void setParameters(
       final ParameterMetaDataList _parameters)
    {
        __parameters = _parameters;
    }

    protected DataType __returnType;

    public OperationMetaData initReturnType(
        final DataType _returnType)
    {
        setReturnType(_returnType);
        return this;
    }

   
    public DataType getReturnType() {
        return __returnType;
    }

    public void setReturnType(
        final DataType _returnType)
    {
        __returnType = _returnType;
    }

    protected String __displayName = "";

    public OperationMetaData initDisplayName(
        final String _displayName)
    {
        setDisplayName(_displayName);
        return this;
    }

   
    /**
     * Uses its own field instead of the base display name, so there is no fallback to the
     * operation name; the value is "" until set.
     */
    @Override
	public String getDisplayName() {
        return __displayName;
    }

    @Override
	public void setDisplayName(
        final String _displayName)
    {
        __displayName = _displayName;
    }

    protected boolean __isCreate;

    public OperationMetaData initIsCreate(
        final boolean _isCreate)
    {
        setIsCreate(_isCreate);
        return this;
    }

   
    public boolean getIsCreate() {
        return __isCreate;
    }

    public void setIsCreate(
        final boolean _isCreate)
    {
        __isCreate = _isCreate;
    }

    protected boolean __isUpdate;

    public OperationMetaData initIsUpdate(
        final boolean _isUpdate)
    {
        setIsUpdate(_isUpdate);
        return this;
    }

   
    public boolean getIsUpdate() {
        return __isUpdate;
    }

    public void setIsUpdate(
        final boolean _isUpdate)
    {
        __isUpdate = _isUpdate;
    }

    protected boolean __isDelete;

    public OperationMetaData initIsDelete(
        final boolean _isDelete)
    {
        setIsDelete(_isDelete);
        return this;
    }

   
    public boolean getIsDelete() {
        return __isDelete;
    }

    public void setIsDelete(
        final boolean _isDelete)
    {
        __isDelete = _isDelete;
    }

    protected boolean __isReplay;

    public OperationMetaData initIsReplay(
        final boolean _isReplay)
    {
        setIsReplay(_isReplay);
        return this;
    }

   
    public boolean getIsReplay() {
        return __isReplay;
    }

    public void setIsReplay(
        final boolean _isReplay)
    {
        __isReplay = _isReplay;
    }

    protected boolean __isStatic;

    public OperationMetaData initIsStatic(
        final boolean _isStatic)
    {
        setIsStatic(_isStatic);
        return this;
    }

   
    public boolean getIsStatic() {
        return __isStatic;
    }

    public void setIsStatic(
        final boolean _isStatic)
    {
        __isStatic = _isStatic;
    }

    /**
     * Gets a parameter of this operation.
     * 
     * @param name the name of the parameter.
     * @return a parameter.
     * @discussion
     * If no parameter with the specified name exists, an {@link NoSuchParameterException}
     * is thrown.
     */
    public ParameterMetaData getParameter(final String name) {
        // Linear scan that returns the first parameter whose name matches by StringUtil.equal.
        Iterator<ParameterMetaData> iterator = getParameters().iterator();
        while (iterator.hasNext()) {
            ParameterMetaData parameter = iterator.next();
            if (StringUtil.equal(parameter.getName(), name)) {
                return parameter;
            }
        }
        
        // An unknown name throws instead of returning null, with that name as the message.
        throw new NoSuchParameterException().initName(name).finishInit();
    }
    
    /**
     * Falls back to the empty parameter list if no parameters are set, and returns itself.
     * @return OperationMetaData
     */
    public OperationMetaData finishInit() {
        if (this.getParameters() == null) {
            this.setParameters(ParameterMetaData.getEMPTY_LIST());
        }
        return this;
    }

    // -------------------------------------------------------------------------
    //  Public Static
    // -------------------------------------------------------------------------

    /**
     * Gets the full name using the specified name and parameters.
     * The format for the full name is {@code Name(Param1Type,Param2Type,...)}.
     * 
     * @param name the name of the operation
     * @param parameterTypes parameter type arrays
     * 
     * @return the full name of this operation
     */
    public static String getFullName(
        final String name,
        final String[] parameterTypes)
    {
        StringBuffer fullName = new StringBuffer();
        fullName.append(name);
        fullName.append("(");
        // For example, ("find", {"int","string"}) yields "find(int,string)", and an empty array
        // yields "find()". A null array throws NullPointerException.
        boolean first = true;
        for (int i = 0; i < parameterTypes.length; i++) {
            if(!first) {
                fullName.append(",");
            } else {
                first = false;
            }
            fullName.append(parameterTypes[i]);
        }
        fullName.append(")");
        return fullName.toString();
    }
    
    /**
     * Gets the full name of this operation.
     * The format for the full name is {@code Name(Param1Type,Param2Type,...)}.
     * 
     * @return the full name of this operation
     */
    public String getFullName() {
        // Types follow parameter order. Every parameter must have a data type, or this throws
        // NullPointerException.
        String[] types = new String[getParameters().size()];
        Iterator<ParameterMetaData> iterator = getParameters().iterator();
        int i=0;
        while(iterator.hasNext()) {
            types[i++] = iterator.next().getDataType().getName();
        }
        return getFullName(getName(), types);
    }
    
    /**
     * Validates the specified parameter array.
     * 
     * @param parameters the parameter list that you want to validate.
     * @throws IllegalArgumentException if the parameters don't match this operation's parameters.
     */
    public void validateParameters(final ObjectList parameters) {
      ParameterMetaDataList paraMetas = this.getParameters();
      // A null argument list counts as empty, so it passes only when the operation has no
      // parameters.
      if (parameters == null || paraMetas == null) {
          if ((parameters != null && parameters.size() != 0) || (paraMetas != null && paraMetas.size() != 0)) {
              throw new IllegalArgumentException();
          }                
      } else {
          // Validate parameter count.
          if (parameters.size() != paraMetas.size()) {
              throw new IllegalArgumentException();
          }
          // Validate parameter's data type.
          for (int index = 0; index < paraMetas.size(); index++) {
              ParameterMetaData paraMeta = paraMetas.get(index); 
              // Each value is checked against the parameter at the same position; the first
              // mismatch throws with no message.
              if (!paraMeta.isValidValue(parameters.get(index))) {
                  throw new IllegalArgumentException();
              }                   
          }
      }
    }
 

    /**
     * Invokes an operation.
     * @param instance The target instance.
     * @param args     The arguments to pass to the operation.
     * @return The return value.
     */
    public Object invoke(
        final AbstractStructure instance,
        final Object[] args)
    {
        // All invocation behavior, including how args are matched, is left to ReflectionHelper.
        return ReflectionHelper.invokeOperation(instance, this, args);
    }
    
}
