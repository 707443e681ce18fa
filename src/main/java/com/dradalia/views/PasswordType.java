package com.dradalia.views;

/**
 * The type Password type.
 */
public enum PasswordType {
    /**
     * Number password type.
     */
    NUMBER,
    /**
     * Text password type.
     */
    TEXT,
    /**
     * Textvisible password type.
     */
    TEXTVISIBLE,
    /**
     * Textweb password type.
     */
    TEXTWEB
}
