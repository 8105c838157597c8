/*
 * Abstract key-value store where each read or write is given the CacheSerializer that converts the
 * stored value.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils.file;

public abstract class Cache {

    public abstract Object get(String key,CacheSerializer serializer);

    public abstract void put(String key, Object obj,CacheSerializer serializer);

    public abstract void remove(String key);


}
