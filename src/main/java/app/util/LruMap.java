/*
 * Wraps an access-ordered LinkedHashMap: every get or put moves the key to the end, so entries()
 * iterates from least to most recently used. Keys and values must be non-null, since the Kotlin
 * checks throw on null.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Set;

public final class LruMap {
  private final LinkedHashMap map;

  /**
   * maxSize is used only as the initial capacity; nothing here removes entries as the map grows
   * past it.
   */
  public LruMap(int maxSize, float loadFactor) {
    // Explicitly set access order to true

    this.map = new LinkedHashMap(maxSize, loadFactor, true);
  }

  public final Object get(Object key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return map.get(key);
  }

  public final Set entries() {
    Set entries = this.map.entrySet();
    Intrinsics.checkNotNullExpressionValue(entries, "map.entries");
    return entries;
  }

  public final boolean isEmpty() {
    return this.map.isEmpty();
  }

  public final Object put(Object key, Object value) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    return map.put(key, value);
  }

  public final Object remove(Object key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return map.remove(key);
  }
}
