package com.galtenia.android.picture.cache;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values sit behind soft references and are capped at maxSize entries. Eviction follows
 * insertion order, so get() does not refresh an entry.
 */
public class Cache<K,V> extends AbstractMap<K,V> implements Map<K,V>{
    private int				maxSize;
    private CacheMap 		map;

    public boolean equals(Object object) {
    	return super.equals(object);
    }
	
    @Override
	public V get(Object key) {
		// A reference whose value the garbage collector has cleared is dropped here and reported
		// as absent.
		CacheRef ref = map.get(key);
        if (ref != null) {
			V value = ref.get();
        	if(value != null){
        		return value;
        	}else{
        		map.remove(key);
        	}
        }  
        return null;
	}	
	public boolean isEmpty(){
		return map.isEmpty();
	}
	
	public int size(){
		return map.size();
	}
	
	public boolean containsKey(Object key){
		return map.containsKey(key);
	}
	public boolean containsValue(Object value){
		Collection<V> values = values();
		return values.contains(value);
	}
	
	public void clear(){
		map.clear();
	}
	
	public Set<K> keySet(){
		return map.keySet();
	}	
	
	@SuppressWarnings("unchecked")
	public V put(K key , V value){
		// Returns the value just stored, not the previous one. Replacing a key does not call
		// onRemove for the old value, neither now nor when the old reference is finalized.
		CacheRef ref = new CacheRef(new CacheEntry(key, value));
		CacheRef old = map.put(key, ref);
		if(old != null) old.key = null;
		return value;
	}
	
	@SuppressWarnings("all")
	public void putAll(Map<? extends K, ? extends V> map){
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<K,V> entry = (Map.Entry<K,V>)iter.next();
			put(entry.getKey(), entry.getValue());
		}
	}
	
	public V remove(Object key){
		CacheRef ref = map.remove(key);
		V value = null;
		// onRemove fires only when the value has not already been collected, and only here: the
		// cleared reference does not report it again when finalized.
		if(ref != null){
			value = ref.get();
			if(value != null){
				onRemove(value);
			}
			ref.clear();
		}
		return value;
	}
	
	/**
	 * Hook for subclasses. It runs on remove(), and when a CacheRef dropped by eviction by size
	 * is finalized while its value is still there.
	 */
	protected void onRemove(V value){
		
	}
	
	/**
	 * Built from the soft referents. References cleared by CacheRef.clear() or by the garbage
	 * collector are skipped.
	 */
	public Collection<V> values(){
		Collection<CacheRef> refs = map.values();
		Collection<V> cvalue = null;
		if(refs != null){
			cvalue = new ArrayList<V>();
			for(CacheRef ref:refs){
				CacheEntry entry = ref.getEntry();
				if(entry != null){
					cvalue.add(entry.getValue());
				}
			}
		}	
		return cvalue;
	}
	
	public Cache(int maxSize) {
		this.maxSize = maxSize;
        map = new CacheMap();
	}

	/**
	 * Returns a fresh snapshot, so changing the set does not change the cache.
	 */
	public Set<Map.Entry<K, V>> entrySet(){
		Collection<CacheRef> refs = map.values();
		Set<Entry<K, V>> inSet = new HashSet<Entry<K, V>>();
		for(CacheRef ref:refs){
			CacheEntry entry = ref.getEntry();
			if(entry != null){
				inSet.add(entry);
			}
		}
		return inSet;
	}		

	private class CacheMap extends LinkedHashMap<K, CacheRef>{
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Entry<K, CacheRef> eldest) {
			// Keeps at most maxSize entries after each put. A maxSize of 0 or less evicts the
			// entry just added.
			return size() > maxSize;
		}
		
	}

	private class CacheRef extends SoftReference<V> {
		// only the key is held, so nothing but this soft reference keeps the value
		K	key;
		
		public CacheRef(CacheEntry entry){
			super(entry.getValue());
			this.key = entry.getKey();
		}
		
		/**
		 * Also unlinks the key from the map, so a cleared reference is not looked up again.
		 */
		public void clear(){
			if(key != null){
				map.remove(key);
				key = null;
			}
			super.clear();
		}
		
		public CacheEntry getEntry(){
			V value = get();
			return key == null || value == null ? null : new CacheEntry(key, value);
		}
		
		/**
		 * Reports the value to onRemove when the reference object itself is collected.
		 */
		protected void finalize() throws Throwable {
	        if (key != null) {
	        	V value = get();
	        	if(value != null){
	        		onRemove(value);
	        	}
	            key = null;
	        }
	        super.finalize();
	 	}         			
	}
	
	private class CacheEntry implements Entry<K,V>{
		private K	key;
		private V	value;
		
		public CacheEntry(K key,V value){
			this.key = key;
			this.value = value;
		}
		
		@Override
		public K getKey() {
			return this.key;
		}

		@Override
		public V getValue() {
			return this.value;
		}

		@Override
		public V setValue(V object) {
			this.value = object;
			return this.value;
		}
		
		private Cache<K, V> getOuterType(){
			return Cache.this;
		}
		
	    public int hashCode() {
	        final int prime = 31;
	        int result = 1;
	        result = prime * result + ((key == null) ? 0 : key.hashCode());
	        result = prime * result + ((value == null) ? 0 : value.hashCode());
	        return result;
	    }
	    @SuppressWarnings("unchecked")
		public boolean equals(Object obj) {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (getClass() != obj.getClass())
	            return false;
	        if(obj instanceof Cache.CacheEntry){
	        	final CacheEntry other = (CacheEntry) obj;
		        if (!getOuterType().equals(other.getOuterType()))
		         return false;
		        if (key == null) {
		            if (other.key != null)
		            	return false;
		        } else if (!key.equals(other.key))
		        	return false;
		        if (value == null) {
		         if (other.value != null)
		        	 	return false;
		        } else if (!value.equals(other.value))
		        	return false;
		       	return true;
	        }else{
	        	return false;
	        }
	    }		
	}
}
