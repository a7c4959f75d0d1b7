package com.telridor.raldaza.provider;

import a.b.f.b.d_2;

/**
 * Adds no members; all behavior is inherited from d_2.
 */
public class RaldazaFileProvider extends d_2 {
}
