// Stand-in for com.huawei.agconnect.https.annotation.Field (AppGallery Connect https), which no registry
// serves. Marks the field of a request/response object holding a member of the JSON request body, the value names it.
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Field {
    String value();
}
