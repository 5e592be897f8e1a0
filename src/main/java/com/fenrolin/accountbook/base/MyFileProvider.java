/*
 * Declares an empty FileProvider subclass that adds no behavior of its own.
 */
package com.fenrolin.accountbook.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
