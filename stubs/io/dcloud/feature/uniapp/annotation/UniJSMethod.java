// Stand-in for the plugin host runtime: marks a plugin method that JS may call.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    /** true: the call is posted to the UI thread; false: synchronous, its return value goes to JS. */
    boolean uiThread() default true;
}
