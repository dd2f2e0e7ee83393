/*
 * Lifecycle states of one ad request: idle, awaiting an answer, failed or completed.
 */
package com.draviza.mediation.constants;

public enum RequestState {
    Idle,
    Requested,
    Failed,
    Completed
}
