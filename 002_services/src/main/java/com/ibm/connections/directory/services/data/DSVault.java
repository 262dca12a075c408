package com.ibm.connections.directory.services.data;

import com.ibm.connections.directory.services.cache.WaltzCacheType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * What the older WaltzCacheType caches store: a set of DSObjects with its cache type and creation
 * time. It expires once its age reaches WaltzCacheType.getWaltzCacheExpiryTimeInSeconds(type), so a
 * zero lifetime is always expired. Two vaults are equal when type and set are.
 */
public class DSVault implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _cacheType;
	private final Set<DSObject> _cachedSet;
	private final long _created = System.currentTimeMillis();

	public DSVault(int cacheType, DSObject o) {
		_cacheType = cacheType;
		_cachedSet = new HashSet<DSObject>();
		// One-element set. A null o is stored as a null member.
		_cachedSet.add(o);
	}

	public DSVault(int cacheType, Set<DSObject> s) {
		_cacheType = cacheType;
		// Copies the caller's set, so later changes to it do not reach the vault. get_cachedSet
		// still returns this copy itself.
		_cachedSet = new HashSet<DSObject>(s);
	}

	public Set<DSObject> get_cachedSet() {
		return _cachedSet;
	}

	public boolean isVaultExpired() {
		// Uses >=, so a 300-second type is expired at an age of 300000 ms. The lifetime is looked
		// up at each check.
		return System.currentTimeMillis() - _created >= WaltzCacheType.getWaltzCacheExpiryTimeInSeconds(_cacheType) * 1000L;
	}

	@Override
	public boolean equals(Object o) {
		// Creation time is ignored, so vaults built at different times with the same type and set
		// are equal.
		return o instanceof DSVault && ((DSVault) o)._cacheType == _cacheType && ((DSVault) o)._cachedSet.equals(_cachedSet);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal vaults hash alike.
		return 31 * _cacheType + _cachedSet.hashCode();
	}

	public static ByteArrayOutputStream SerializeDSVault(Object value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return bytes;
	}

	/**
	 * Null bytes (a cache miss) yield null.
	 */
	public static DSVault DeserializeDSVault(byte[] bytes) throws IOException, ClassNotFoundException {
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (DSVault) in.readObject();
		}
	}
}
