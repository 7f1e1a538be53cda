package app.fileio;

import app.io.FieldType;
import app.io.FileOpener;
import app.io.FileSource;
import app.util.StringCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {
	FileSystem SYSTEM = new FileSystem() {
		
		@Override
		public FileSource openSource(File file) throws FileNotFoundException {
			return FileOpener.openSource(file);
		}
		
		@Override
		public FieldType openSink(File file) throws FileNotFoundException {
			try {
				return FileOpener.openSink(file);
			} catch (FileNotFoundException e) {
				file.getParentFile().mkdirs();
				return FileOpener.openSink(file);
			}
		}
		
		@Override
		public FieldType openAppendingSink(File file) throws FileNotFoundException {
			try {
				return FileOpener.openAppendingSink(file);
			} catch (FileNotFoundException e) {
				file.getParentFile().mkdirs();
				return FileOpener.openAppendingSink(file);
			}
		}
		
		@Override
		public void delete(File file) throws IOException {
			if (!file.delete() && file.exists())
				throw new IOException(StringCipher.decode(new byte[]{}, "")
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
			delete(newFile);
			if (!file.renameTo(newFile))
				throw new IOException(StringCipher.decode(new byte[]{}, "")
						+ file + StringCipher.decode(new byte[]{}, "") + newFile);
		}
		
		@Override
		public void deleteContents(File file) throws IOException {
			File[] files = file.listFiles();
			if (files == null)
				throw new IOException(StringCipher.decode(new byte[]{}, "")
						+ file);
			for (File child : files) {
				if (child.isDirectory())
					deleteContents(child);
				if (!child.delete())
					throw new IOException(StringCipher.decode(new byte[]{}, "")
							+ child);
			}
		}
	};

	FileSource openSource(File file) throws FileNotFoundException;

	FieldType openSink(File file) throws FileNotFoundException;

	FieldType openAppendingSink(File file) throws FileNotFoundException;

	void delete(File file) throws IOException;

	boolean exists(File file);

	long size(File file);

	void rename(File file, File newFile) throws IOException;

	void deleteContents(File file) throws IOException;
}
