/*
 * Puts the file operations a caller needs behind an interface: open for read, write or append,
 * delete, exists, size, rename and recursive clear. SYSTEM is the implementation backed by
 * java.io.File and Okio, and code written against the interface can be handed another one. The two
 * sink openers create missing parent directories after a first FileNotFoundException and retry
 * once. delete treats an already missing file as success, and rename relies on that to clear its
 * target first.
 */
package app.fileio;

import okio.Okio;
import okio.Sink;
import okio.Source;
import text.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {
	FileSystem SYSTEM = new FileSystem() {
		
		@Override
		public Source openSource(File file) throws FileNotFoundException {
			return Okio.source(file);
		}
		
		@Override
		public Sink openSink(File file) throws FileNotFoundException {
			// If the first open fails, for example because the parent directory is missing, the
			// parents are created and the open is retried once; a second failure propagates to the
			// caller.
			try {
				return Okio.sink(file);
			} catch (FileNotFoundException e) {
				file.getParentFile().mkdirs();
				return Okio.sink(file);
			}
		}
		
		@Override
		public Sink openAppendingSink(File file) throws FileNotFoundException {
			try {
				return Okio.appendingSink(file);
			} catch (FileNotFoundException e) {
				file.getParentFile().mkdirs();
				return Okio.appendingSink(file);
			}
		}
		
		@Override
		public void delete(File file) throws IOException {
			// A failed delete counts as an error only if the file still exists, so deleting a
			// missing file succeeds quietly.
			if (!file.delete() && file.exists())
				throw new IOException(StringDecoder.decode(new byte[]{}, "")
						+ file);
		}
		
		@Override
		public boolean exists(File file) {
			return file.exists();
		}
		
		@Override
		public long size(File file) {
			return file.length();
		}
		
		@Override
		public void rename(File file, File newFile) throws IOException {
			// The target is removed first because renameTo can fail when newFile already exists;
			// if that delete fails, the IOException ends the rename before anything moves.
			delete(newFile);
			if (!file.renameTo(newFile))
				throw new IOException(StringDecoder.decode(new byte[]{}, "")
						+ file + StringDecoder.decode(new byte[]{}, "") + newFile);
		}
		
		@Override
		public void deleteContents(File file) throws IOException {
			File[] files = file.listFiles();
			// listFiles returns null when file is not a directory or cannot be read, and that case
			// is reported as an IOException.
			if (files == null)
				throw new IOException(StringDecoder.decode(new byte[]{}, "")
						+ file);
			for (File child : files) {
				// Directories are emptied before they are deleted, since File.delete fails on a
				// non-empty directory; the top directory itself is kept.
				if (child.isDirectory())
					deleteContents(child);
				if (!child.delete())
					throw new IOException(StringDecoder.decode(new byte[]{}, "")
							+ child);
			}
		}
	};

	Source openSource(File file) throws FileNotFoundException;

	Sink openSink(File file) throws FileNotFoundException;

	Sink openAppendingSink(File file) throws FileNotFoundException;

	void delete(File file) throws IOException;

	boolean exists(File file);

	long size(File file);

	void rename(File file, File newFile) throws IOException;

	void deleteContents(File file) throws IOException;
}
