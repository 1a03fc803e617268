package com.sybase.reflection;

/**
 * Reflection information of a service class.
 */
public class ServiceMetaData extends ClassMetaData {

	public ServiceMetaData(ModelMetaData metaModel) {
		super(metaModel);
	}

	@Override
	public boolean isService() {
		return true;
	}

}
