package com.sybase.sup.client.persistence;

import com.sybase.reflection.ModelMetaData;

/**
 * This class represents a model and holds its metamodel.
 *
 */
public class Model {

    /**
     * The model's metamodel
     */
    private ModelMetaData mModelMetaData;

    /**
     * Creates a new instance of Model
     */
    public Model(final ModelMetaData metaModel) {
        // The metamodel is held as given and can be replaced at any time through setModelMetaData.
        setModelMetaData(metaModel);
    }

    /**
     * Returns the metamodel for this model.
     */
    public ModelMetaData getModelMetaData() {
        return mModelMetaData;
    }

    /**
     * Sets this model's metamodel.
     */
    public void setModelMetaData(final ModelMetaData modelMetaData) {
        mModelMetaData = modelMetaData;
    }

}
