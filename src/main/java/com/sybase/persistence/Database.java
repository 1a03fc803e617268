/*
 * Gives a logical database its read and write connections, connection release and creation of
 * missing tables by passing every call to the delegate held in its model metadata. That delegate
 * must be a DatabaseDelegate, or the cast in each method fails with a ClassCastException.
 */
package com.sybase.persistence;

import com.sybase.reflection.ModelMetaData;

// ////////////////////////////////////////////////////////////////////////
//
// begin .................................... Database
//
// ////////////////////////////////////////////////////////////////////////

/**
 * Database wraps a logical database. Its operations are delegated to the
 * DatabaseDelegate of the model metadata.
 */
public class Database extends
  com.sybase.sup.client.persistence.Model {

  /**
   * Constructor.
   * @param metaModel the MBO model
   */
  public Database(final ModelMetaData metaModel) {
    super(metaModel);
  }

  public ConnectionWrapper getConnectionForRead() {
    return ((com.sybase.sup.client.persistence.DatabaseDelegate) this.getModelMetaData().getDelegate())
        .acquireDBReadConnection();
  }

  public ConnectionWrapper getConnectionForWrite() {
    return ((com.sybase.sup.client.persistence.DatabaseDelegate) this.getModelMetaData().getDelegate())
        .acquireDBWriteConnection();
  }

  /**
   * No connection is passed in, so the delegate decides which acquired connection gets released.
   */
  public void releaseConnection() {
    ((com.sybase.sup.client.persistence.DatabaseDelegate) this.getModelMetaData().getDelegate())
        .releaseDBConnection();
  }

  /**
   * The returned list comes straight from the delegate; this class does not copy or filter it.
   */
  public java.util.List<com.sybase.reflection.EntityMetaData> createNonexistentTables() {
    return ((com.sybase.sup.client.persistence.DatabaseDelegate) this.getModelMetaData().getDelegate())
        .createNonexistentTables();
  }
}
// ////////////////////////////////////////////////////////////////////////
//
// end ...................................... Database
//
// ////////////////////////////////////////////////////////////////////////
