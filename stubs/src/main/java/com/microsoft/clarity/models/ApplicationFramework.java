package com.microsoft.clarity.models;

/**
 * Stand-in for the Microsoft Clarity SDK (not served here): the kind of app being recorded.
 */
public enum ApplicationFramework {
    Native
}
