/*
 * An empty base type that profile stores such as JsonProfileStore extend.
 */
package profile;

public abstract class ProfileStore {
}
