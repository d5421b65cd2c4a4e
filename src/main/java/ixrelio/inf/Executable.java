/*
 * A single method with no arguments, so callers can pass an anonymous class or a lambda.
 */
package ixrelio.inf;

/**
 * A piece of work run when a step ends (initialization, menu icon download).
 */
public interface Executable {
    void execute();
}
