package com.ibm.connections.directory.services.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * What the caches store: the payload with its table and creation time. The payload is expired once
 * it is older than the table's expiry in seconds; an expiry of 0 or less never expires.
 */
public class WaltzCacheVault implements Serializable {
	private static final long serialVersionUID = 1L;

	private final WaltzCacheTable _table;
	private final Object _payload;
	/**
	 * Set at construction and serialized with the vault, so the age survives a round trip through
	 * a byte-based cache.
	 */
	private final long _created = System.currentTimeMillis();

	private WaltzCacheVault(WaltzCacheTable table, Object payload) {
		_table = table;
		_payload = payload;
	}

	public boolean isVaultExpired() {
		int expiry = _table.expiry();
		// Strictly older: with expiry 60 a vault aged exactly 60000 ms is still live, and at 60001
		// ms it is expired. The expiry is read from the table at each check.
		return expiry > 0 && System.currentTimeMillis() - _created > expiry * 1000L;
	}

	public static WaltzCacheVault getVaultFromObject(WaltzCacheTable table, Object payload) {
		return new WaltzCacheVault(table, payload);
	}

	/**
	 * A missing or expired vault yields null.
	 */
	public static Object getObjectFromVault(WaltzCacheVault vault) {
		return (vault == null || vault.isVaultExpired()) ? null : vault._payload;
	}

	public static ByteArrayOutputStream SerializeVault(Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return bytes;
	}

	/**
	 * Null bytes (a cache miss) yield null.
	 */
	public static WaltzCacheVault DeserializeVault(byte[] bytes) throws IOException, ClassNotFoundException {
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			// Bytes holding anything but a WaltzCacheVault throw ClassCastException.
			return (WaltzCacheVault) in.readObject();
		}
	}
}
