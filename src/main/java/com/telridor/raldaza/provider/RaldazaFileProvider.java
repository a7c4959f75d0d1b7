package com.telridor.raldaza.provider;

import android.support.v4.content.FileProvider;

/**
 * Adds no members; all behavior is inherited from FileProvider.
 */
public class RaldazaFileProvider extends FileProvider {
}
