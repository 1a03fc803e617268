package com.sybase.reflection;

import com.sybase.afx.ApplicationException;

/**
 * Represents an exception which is raised when no operation is
 * found with specified name.
 */
public class NoSuchOperationException
    extends ApplicationException {

    // -------------------------------------------------------------------------
    //  Constructors
    // -------------------------------------------------------------------------

    /**
	 * Default constructor.
     */
    public NoSuchOperationException() {
        super();
    }

    /**
	 * Constructor for the given exception message and cause exception.
  	 *
  	 * @param message
  	 *         The exception message.
  	 * @param cause
  	 *         The cause exception.
     */
    public NoSuchOperationException(
        final String message,
        final Throwable cause)
    {
        super(message, cause);
    }

	// -------------------------------------------------------------------------
	//  Properties
	// -------------------------------------------------------------------------
    
    protected String __name = "";

	/**
	 * Returns this same instance so the name can be set in a chain before finishInit.
	 */
	public NoSuchOperationException initName(
  		final String _name)
  	{
  		setName(_name);
  		return this;
  	}

    /**
        * Gets the name of the operation being accessed.
  	  */
    public String getName() {
        return __name;
    }

    public void setName(final String _name) {
        __name = _name;
    }

	protected String __message = "";

	/**
	 * Any message set here is overwritten by the name when finishInit runs.
	 */
	public NoSuchOperationException initMessage(
  		final String _message)
  	{
  		setMessage(_message);
  		return this;
  	}

    /**
        * Gets the message text of exception.
  	  * <p>
  	  * Default value is empty.
  	  */
    @Override
    public String getMessage() {
        // Returns this field, not the message given to the two-argument constructor. It stays ""
        // until setMessage, initMessage or finishInit sets it.
        return __message;
    }

    public void setMessage(final String _message) {
        __message = _message;
    }

    // -------------------------------------------------------------------------
    //  Initialization
    // -------------------------------------------------------------------------

    /**
     * Initialization finished.
     * <p>
     * Uses the name as the message and returns a new exception carrying both.
     *
     * @return The Exception.
     */
    public NoSuchOperationException finishInit() {
        // Copies the name into the message, then builds a new exception that also passes the
        // message to the superclass constructor. The receiver is discarded, so the returned
        // instance is the one to throw, and its stack trace starts at this call.
        setMessage(getName());
        NoSuchOperationException that =
            new NoSuchOperationException(getMessage(), null);
        that.setName(getName());
        that.setMessage(getMessage());
        return that;
    }

}
