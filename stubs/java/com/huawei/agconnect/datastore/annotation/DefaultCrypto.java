// Stand-in for com.huawei.agconnect.datastore.annotation.DefaultCrypto (AppGallery Connect
// datastore), which no registry serves. Its class is passed to SharedPrefUtil to name the default
// value encoding: values kept as they are.
package com.huawei.agconnect.datastore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultCrypto {
}
