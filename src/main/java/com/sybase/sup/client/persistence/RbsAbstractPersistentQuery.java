package com.sybase.sup.client.persistence;

/**
 * Read-only entity base class for RBS persistent queries.
 */
public class RbsAbstractPersistentQuery extends com.sybase.persistence.AbstractReadOnlyEntity {

}
