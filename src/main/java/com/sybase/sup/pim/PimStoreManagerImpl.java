package com.sybase.sup.pim;

/**
 * The PimStoreManager handed out by MessagingClientLib.getPimStoreManager().
 */
public class PimStoreManagerImpl implements PimStoreManager
{
    public PimStoreManagerImpl()
    {
    }
}
