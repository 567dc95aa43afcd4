package profile;

import java.util.List;

import net.evraren.flying.TrojanConfig;

public abstract class ProfileStore {
    public abstract List<TrojanConfig> loadProfiles();

    public abstract void saveProfiles(List<TrojanConfig> profiles);
}
