package app.bluetooth

/** CaseBleSession's name for the wrapper's delayed step (stage 1 resumes the operation queue). */
typealias OpTimeoutTask = TimeoutTask
