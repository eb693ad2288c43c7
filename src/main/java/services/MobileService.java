/*
 * The two mobile service stacks that ServiceManager chooses between.
 */
package services;

public enum MobileService {
    HMS,
    GMS;

    private MobileService() {
    }
}
