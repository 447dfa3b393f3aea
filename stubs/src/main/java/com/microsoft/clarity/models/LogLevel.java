package com.microsoft.clarity.models;

/**
 * Stand-in for the Microsoft Clarity SDK (not served here): how much the SDK logs.
 */
public enum LogLevel {
    /**
     * Only None is defined here, while the real SDK's LogLevel also has Verbose, Debug, Info,
     * Warning and Error.
     */
    None
}
