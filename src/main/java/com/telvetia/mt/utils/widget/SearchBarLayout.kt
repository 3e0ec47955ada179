/*
 * A search bar view that lazily inflates its layout, takes an optional hint from the SearchBar
 * styleable, and passes the text to two optional callbacks. One fires on every edit while the
 * field has focus. The other fires on the keyboard search action, on setTextAndSearch and on
 * clearing. The clear button is shown only while the field holds text.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.OrganizationSearchLayoutBinding
import com.telvetia.mt.ui.component.CustomEditText
import com.wemeets.meettalk.yura.R

@SuppressLint("Recycle", "CustomViewStyleable")
class SearchBarLayout @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent false and then added by hand, so the first access, which
     * happens in init, makes the layout this view's child.
     */
    private val binding: OrganizationSearchLayoutBinding by lazy {
        DataBindingUtil.inflate<OrganizationSearchLayoutBinding>(
            LayoutInflater.from(context),
            R.layout.organization_search_layout,
            this,
            false
        ).also {
            addView(it.root)
        }
    }

    private var onRealTimeSearchText: ((keyword: String) -> Any)? = null
    private var onSearchText: ((keyword: String) -> Any)? = null

    private fun updateClearBtn() {
        binding.clearBtn.visibility = if (binding.searchText.text.isNullOrEmpty()) { View.GONE } else { View.VISIBLE }
    }

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.SearchBar
        )
        // Index 0 is the first attribute of R.styleable.SearchBar; an absent or empty value leaves
        // the layout's own hint in place.
        val hint = array.getString(0)
        array.recycle()
        if (!hint.isNullOrEmpty()) {
            binding.searchText.hint = hint
        }

        binding.searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editText: Editable) {
                updateClearBtn()
                // Text set while the field is unfocused, as in clearTextFocus after clearFocus,
                // still updates the clear button but skips the real-time callback.
                if (!binding.searchText.isFocused) return // 포커스가 없다면 무시
                onRealTimeSearchText?.invoke(editText.toString())
            }
        })
        // Returning true consumes only the search action; other IME actions fall through to
        // default handling.
        binding.searchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchText?.invoke(getText())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.clearBtn.setOnClickListener {
            cancelSearch()
        }
        updateClearBtn()
    }

    fun getOnRealTimeSearchText(): ((keyword: String) -> Any)? = onRealTimeSearchText

    fun getOnSearchText(): ((keyword: String) -> Any)? = onSearchText

    fun getSearchEdit(): CustomEditText = binding.searchText

    fun getText() = binding.searchText.text.toString()

    fun cancelSearch() {
        clearTextFocus()
        // By this point the text is empty and focus is gone, so both callbacks receive "".
        onRealTimeSearchText?.invoke(getText())
        onSearchText?.invoke(getText())
    }

    fun clearTextFocus() {
        binding.searchText.hideKeyboard()
        binding.searchText.clearFocus()
        binding.searchText.setText("")
    }

    fun hideKeypad() {
        binding.searchText.hideKeyboard()
    }

    fun setOnSearchText(onSearchText: ((keyword: String) -> Any)?) {
        this.onSearchText = onSearchText
    }

    fun setOnRealTimeSearchText(onRealTimeSearchText: ((keyword: String) -> Any)?) {
        this.onRealTimeSearchText = onRealTimeSearchText
    }

    fun setTextAndSearch(text: String) {
        // If the field is focused, setText also fires the real-time callback before the search
        // callback runs.
        binding.searchText.setText(text)
        onSearchText?.invoke(getText())
    }

    fun showKeypad() {
        binding.searchText.showKeyboard()
    }


    fun showSoftInput() {
        // Focus is requested first because the input method manager shows the keyboard only for
        // the focused view.
        binding.searchText.requestFocus()
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchText, 0)
    }
}
