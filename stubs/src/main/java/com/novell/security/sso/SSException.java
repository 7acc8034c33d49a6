package com.novell.security.sso;

/**
 * Stand-in for the secret store service's unchecked error: a code, a message naming it, and the
 * cause (the root) where there is one.
 */
public class SSException extends RuntimeException
{
	static final int ACCESS_DENIED = -804;
	static final int NO_VALUE = -806;
	static final int ID_EXISTS = -810;
	static final int NO_STORE = -813;
	static final int WRONG_MASTER_PASSWORD = -838;
	/** The stand-in's own code for a wrong enhanced-protection password. */
	static final int WRONG_EP_PASSWORD = -839;
	static final int NOT_LOCKED = -844;

	private final int errorCode;

	public SSException(int errorCode)
	{
		this(errorCode, null);
	}

	public SSException(int errorCode, Throwable root)
	{
		super("Secret store error " + errorCode + ": " + text(errorCode), root);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public boolean hasRoot()
	{
		return getCause() != null;
	}

	public Throwable getRoot()
	{
		return getCause();
	}

	private static String text(int code)
	{
		switch (code)
		{
			case ACCESS_DENIED:
				return "access denied";
			case NO_VALUE:
				return "the secret has no value yet";
			case ID_EXISTS:
				return "the secret identifier already exists";
			case NO_STORE:
				return "there is no secret store";
			case WRONG_MASTER_PASSWORD:
				return "wrong master password";
			case WRONG_EP_PASSWORD:
				return "wrong enhanced protection password";
			case NOT_LOCKED:
				return "the secret store is not locked";
			default:
				return "service failure";
		}
	}
}
