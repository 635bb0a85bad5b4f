/*
 * Declares four package-private phase constants, ordered as declared.
 */
package pelvirel;

enum GetBladeGroupPhase {
    GET_SLOT_NUMBER,
    GET_MODEL_VALUE,
    GET_IP_ADDRESS,
    GET_BLADE_INFO,
}
