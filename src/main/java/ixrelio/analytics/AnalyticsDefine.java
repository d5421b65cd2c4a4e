/*
 * Shared analytics values. The names of the ProgressionStatus constants must match
 * GAProgressionStatus.
 */
package ixrelio.analytics;

/**
 * Values the game passes to the analytics calls.
 */
public class AnalyticsDefine {
    public enum ProgressionStatus {
        Start, Complete, Fail
    }
}
