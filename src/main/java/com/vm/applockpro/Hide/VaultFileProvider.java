package com.vm.applockpro.Hide;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind the vault camera's authority "msmart.calculator.gallerylock.provider".
 * It is its own class because the manifest cannot declare FileProvider twice, and the FileProvider
 * of androidx.core 1.3 fails to start with two authorities in one entry.
 */
public class VaultFileProvider extends FileProvider {
}
