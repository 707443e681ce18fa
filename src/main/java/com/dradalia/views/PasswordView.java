package com.dradalia.views;

/**
 * The interface Password view.
 */
interface PasswordView {

    /**
     * Sets password visibility.
     *
     * @param isVisible the is visible
     */
    void setPasswordVisibility(boolean isVisible);

    /**
     * Set password type.
     *
     * @param type the type
     */
    void setPasswordType(PasswordType type);

    /**
     * Sets on password changed listener.
     *
     * @param onPasswordChangedListener the on password changed listener
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * Toggle password visibility.
     */
    void togglePasswordVisibility();

    /**
     * Clear password.
     */
    void clearPassword();

    /**
     * Sets password.
     *
     * @param password the password
     */
    void setPassword(String password);

    /**
     * Gets pass word.
     *
     * @return the pass word
     */
    String getPassWord();
}
