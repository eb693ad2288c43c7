// Stand-in for com.huawei.agconnect.https.annotation.Body (AppGallery Connect https), which no registry
// serves. Marks the field of a request object holding the request body (the field's value, sent as JSON).
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Body {
}
