package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics SDK's GAProgressionStatus.
 */
public enum GAProgressionStatus {
    Start, Complete, Fail
}
