// Stand-in for com.huawei.agconnect.https.annotation.Header (AppGallery Connect https), which no registry
// serves. Marks the field of a request/response object holding a request header, the value names the header.
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Header {
    String value();
}
