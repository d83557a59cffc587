// Stand-in for MaterialStyledDialogs' Style (no registry serves that library here); written from the app's callers.
package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * Dialog layouts; only a coloured header holding the title is offered.
 */
public enum Style {
    HEADER_WITH_TITLE
}
