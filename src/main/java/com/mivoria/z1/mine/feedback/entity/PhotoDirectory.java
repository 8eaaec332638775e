/*
 * Declares an empty class that holds no fields or methods.
 */
package com.mivoria.z1.mine.feedback.entity;

public class PhotoDirectory {
}
