/*
 * Turns database-level actions into reflective calls: each looks up an operation by name and
 * parameter type names in the DatabaseMetaData, then hands it to the ReflectionManager to invoke
 * against that same metadata. getInstance builds an instance with both collaborators set and then
 * runs finishInit, so md and rm must be present before any action method is called. Parameterless
 * actions share invokeVoid, which passes null as the argument list. loginToSync builds its own
 * two-element list instead.
 */
package com.sybase.persistence;

import com.sybase.collections.ObjectList;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.OperationMetaData;
import com.sybase.reflection.ReflectionManager;

// ///////////////////////////////////////////////////////////////////////
//
// begin .................................... DatabaseClass
//
// ///////////////////////////////////////////////////////////////////////
public class DatabaseClass {

  // ///////////////////////////////////////////////////////////////////////
  // Public Interface.
  // ///////////////////////////////////////////////////////////////////////

  protected DatabaseMetaData __md;

  public DatabaseMetaData getMd() {
    return __md;
  }

  public void setMd( final DatabaseMetaData _md ) {
    __md = _md;
  }

  /**
   * Performs every invocation made by the action methods; createInstance sets it, and setRm can
   * replace it later.
   */
  protected ReflectionManager __rm;

  public ReflectionManager getRm() {
    return __rm;
  }

  public void setRm( final ReflectionManager _rm ) {
    __rm = _rm;
  }

  // -----------------------------------------------------------------------
  public static DatabaseClass getInstance( final DatabaseMetaData md, final ReflectionManager rm ) {
    // Builds a fresh instance on every call and caches nothing, so two calls give two objects that
    // share the same md and rm.
    return createInstance( md, rm );
  }

  /**
   * Both collaborators are set before finishInit runs, so any step added there can already use
   * them.
   */
  private static DatabaseClass createInstance( final DatabaseMetaData md, final ReflectionManager rm ) {
    final DatabaseClass instance = new DatabaseClass();
    instance.setMd( md );
    instance.setRm( rm );
    return instance.finishInit();
  }

  // -----------------------------------------------------------------------
  public void createDatabase() {
    // An empty type array selects the parameterless signature of the named operation in the
    // metadata.
    this.invokeVoid( "createDatabase", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void deleteDatabase() {
    this.invokeVoid( "deleteDatabase", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void initialSync() {
    this.invokeVoid( "initialSync", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void loginToSync( final String username, final String password ) {
    // The type names must match the metadata signature, here two strings; the trailing comma in
    // the array initializer adds no third element.
    final OperationMetaData omd =
      this.getMd().getOperation( "loginToSync", new String[] { "string", "string", } );
    // Arguments go in the same order as the type names, username then password, and the capacity
    // of 2 matches that count.
    final ObjectList parameters = new ObjectList( 2 );
    parameters.add( username );
    parameters.add( password );
    this.getRm().invoke( this.getMd(), omd, parameters );
  }

  // -----------------------------------------------------------------------
  public void synchronize() {
    this.invokeVoid( "synchronize", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void subscribe() {
    this.invokeVoid( "subscribe", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void unsubscribe() {
    this.invokeVoid( "unsubscribe", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void suspend() {
    this.invokeVoid( "suspend", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void resume() {
    this.invokeVoid( "resume", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void cancelPendingOperations() {
    this.invokeVoid( "cancelPendingOperations", new String[] {} );
  }

  // -----------------------------------------------------------------------
  public void submitPendingOperations() {
    this.invokeVoid( "submitPendingOperations", new String[] {} );
  }

  // ////////////////////////////////////////////////////////////////////////////////
  // Private Methods.
  // ////////////////////////////////////////////////////////////////////////////////

  // -----------------------------------------------------------------------
  private void invokeVoid( final String operation, final String[] parameterTypes ) {
    // Shared by every parameterless action; the null argument list stands for no arguments, unlike
    // the filled list loginToSync passes.
    final OperationMetaData omd = this.getMd().getOperation( operation, parameterTypes );
    this.getRm().invoke( this.getMd(), omd, null );
  }

  // ////////////////////////////////////////////////////////////////////////////////
  // Additional initialization steps.
  // ////////////////////////////////////////////////////////////////////////////////

  // -----------------------------------------------------------------------
  public DatabaseClass finishInit() {
    // Returns this unchanged; createInstance hands back this result, so an override could prepare
    // or replace the instance.
    return this;
  }
}
// ///////////////////////////////////////////////////////////////////////
//
// end ...................................... DatabaseClass
//
// ///////////////////////////////////////////////////////////////////////
