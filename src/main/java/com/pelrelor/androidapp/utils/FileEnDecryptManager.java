package com.pelrelor.androidapp.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 视频文件加密解密
 *
 * Encryption works in place: the first HEAD_SIZE bytes (or the whole file when shorter) are XORed
 * with KEY and MARK is appended. Decryption removes MARK and XORs the same bytes back. A file is
 * encrypted exactly when it ends with MARK, so asking for the state a file is already in changes
 * nothing and answers true: a second call can neither undo the first nor make a caller delete a
 * good file.
 */
public class FileEnDecryptManager {

	private static final int HEAD_SIZE = 1024;

	private static final byte[] KEY = { 0x5a, 0x3c, 0x71, 0x0e, 0x29, 0x66, 0x13, 0x48 };

	private static final byte[] MARK = "#EnDecryptMark#\n".getBytes();

	private static FileEnDecryptManager instance;

	private FileEnDecryptManager() {
	}

	public static synchronized FileEnDecryptManager getInstance() {
		if (instance == null) {
			instance = new FileEnDecryptManager();
		}
		return instance;
	}

	/**
	 * False when the file is missing or cannot be written.
	 */
	public synchronized boolean InitEncrypt(String filePath) {
		RandomAccessFile file = null;
		try {
			if (!new File(filePath).isFile()) {
				return false;
			}
			file = new RandomAccessFile(filePath, "rw");
			if (!isEncrypted(file)) {
				long length = file.length();
				xorHead(file, length);
				file.seek(length);
				file.write(MARK);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(file);
		}
	}

	/**
	 * False when the file is missing or cannot be written.
	 */
	public synchronized boolean Initdecrypt(String filePath) {
		RandomAccessFile file = null;
		try {
			if (!new File(filePath).isFile()) {
				return false;
			}
			file = new RandomAccessFile(filePath, "rw");
			if (isEncrypted(file)) {
				long length = file.length() - MARK.length;
				xorHead(file, length);
				file.setLength(length);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(file);
		}
	}

	private boolean isEncrypted(RandomAccessFile file) throws IOException {
		if (file.length() < MARK.length) {
			return false;
		}
		byte[] tail = new byte[MARK.length];
		file.seek(file.length() - MARK.length);
		file.readFully(tail);
		return Arrays.equals(tail, MARK);
	}

	/**
	 * XOR is its own inverse, so this both encrypts and decrypts the head of a file of the given
	 * content length.
	 */
	private void xorHead(RandomAccessFile file, long length) throws IOException {
		byte[] head = new byte[(int) Math.min(HEAD_SIZE, length)];
		file.seek(0);
		file.readFully(head);
		for (int i = 0; i < head.length; i++) {
			head[i] ^= KEY[i % KEY.length];
		}
		file.seek(0);
		file.write(head);
	}

	private void close(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
