/*
 * Runtime-retained annotation for types that carries one integer type value, which reflection can
 * read while the app runs.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeItemType {
    int type();
}
