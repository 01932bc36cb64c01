package com.eltavex.detelmobba.ott_mobile;

/**
 * The channels the user marked as favorites.
 */
public class ChannelListFavoritesFragment extends ChannelListAllFragment
{
    @Override
    protected boolean Shows(ChannelListInformation channel)
    {
        return channel.GetIsFavorite();
    }
}
