/*
 * Keeps a process-wide queue of trace files and hands them out oldest first, one per GetNextFile
 * call, as a file name and its full contents. The queue is static, so every FileTransfer instance
 * drains the same list; any other method name goes to MocaObject.run.
 */
package com.sybase.mo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Trace upload. Files are queued by addTraceFileForUpload; the server fetches them one by one by
 * calling "FileTransfer".GetNextFile, which returns the output params FileName (null when none is
 * left) and FileData.
 */
public class FileTransfer extends MocaObject
{
	public static String MOCA_FILETRANSFER_OBJECT = "FileTransfer";
	static final String METHOD_GET_NEXT_FILE = "GetNextFile";
	static final String PARAM_FILE_NAME = "FileName";
	static final String PARAM_FILE_DATA = "FileData";

	private static final Vector<File> s_lstPending = new Vector<File>();

	public FileTransfer(String sObjectName)
	{
		super(sObjectName);
	}

	public static void addTraceFileForUpload(String sDirectory, String sFilename) throws Exception
	{
		File f = new File(sDirectory, sFilename);
		// Existence is checked only when the file is queued; its contents are read later, when it
		// is fetched.
		if (!f.isFile())
			throw new IOException("Trace file not found: " + f.getPath());
		s_lstPending.addElement(f);
	}

	public void run(String sMethodName, MoParamList oParams) throws Exception
	{
		if (!METHOD_GET_NEXT_FILE.equals(sMethodName))
		{
			super.run(sMethodName, oParams);
			return;
		}
		File f = null;
		// The emptiness test and the removal must happen under one lock, or two callers could both
		// see the last file and the second remove(0) would throw.
		synchronized (s_lstPending)
		{
			if (!s_lstPending.isEmpty())
				f = s_lstPending.remove(0);
		}
		// With an empty queue both params are still added: FileName is null and FileData is an
		// empty array.
		oParams.addParam(new MoParam(PARAM_FILE_NAME, MoParam.TYPE_STRING, MoParam.PASS_OUT, f != null ? f.getName() : null));
		oParams.addParam(new MoParam(PARAM_FILE_DATA, MoParam.TYPE_BINARY, MoParam.PASS_OUT, f != null ? read(f) : new byte[0]));
	}

	private static byte[] read(File f) throws IOException
	{
		FileInputStream is = new FileInputStream(f);
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] ab = new byte[8192];
			int n;
			while ((n = is.read(ab)) != -1)
				bos.write(ab, 0, n);
			return bos.toByteArray();
		}
		finally
		{
			is.close();
		}
	}
}
