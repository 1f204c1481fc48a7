/*
 * Turns one boolean setting in ZangiConfigurationService on or off and reads it back, always under
 * the same key. The enable and disable methods write true and false, and the read returns false
 * when the key has never been written.
 */
package com.zalrebex.project.core.data.transferFileSizeData;

import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

public final class TransferFileSizeRepository {

    public final void enableFileTransferByOriginalSize() {
        ZangiConfigurationService.INSTANCE.putBoolean("TRANSFER_FILE_BY_ORIGINAL_SIZE_IZ_ENABLE", true, true);
    }

    public final void disableFileTransferByOriginalSize() {
        ZangiConfigurationService.INSTANCE.putBoolean("TRANSFER_FILE_BY_ORIGINAL_SIZE_IZ_ENABLE", false, true);
    }

    public final boolean isEnableTransferByOriginalSize() {
        return ZangiConfigurationService.INSTANCE.getBoolean("TRANSFER_FILE_BY_ORIGINAL_SIZE_IZ_ENABLE", false);
    }

}
