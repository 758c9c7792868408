/*
 * Stand-in for androidx.hilt:hilt-work (not served here): the marker on a worker that Hilt builds.
 * The classes that hilt-work's processor would generate for a marked worker (its
 * <Worker>_AssistedFactory and <Worker>_HiltModule) are written next to the worker.
 */
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
