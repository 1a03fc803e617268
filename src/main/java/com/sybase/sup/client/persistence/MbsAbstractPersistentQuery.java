package com.sybase.sup.client.persistence;

/**
 * Entity base class for MBS persistent queries; unlike the RBS one it is submitted to the server,
 * so it carries the pending state of AbstractEntity.
 */
public class MbsAbstractPersistentQuery extends com.sybase.persistence.AbstractEntity {

}
