package com.telvetia.mt.ui.todo

import com.telvetia.mt.dto.AddressDTO

/**
 * Returns displayNameDept, the same output as DeptNameMapper.
 */
internal object AddressNameMapper : (AddressDTO) -> String {
    override operator fun invoke(item: AddressDTO)
            = item.displayNameDept
}
