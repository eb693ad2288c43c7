// Stand-in for com.huawei.agconnect.https.annotation.Url (AppGallery Connect https), which no registry
// serves. Marks the field of a request object holding the request URL (the field's value).
package com.huawei.agconnect.https.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Url {
}
