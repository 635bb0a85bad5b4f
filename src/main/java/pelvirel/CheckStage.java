/*
 * Tells the capability check whether a license reply or a health reply is awaited.
 */
package pelvirel;

enum CheckStage {
    POWER_LIMIT, HEALTH
}
