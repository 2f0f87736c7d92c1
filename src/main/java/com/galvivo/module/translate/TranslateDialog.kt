/*
 * Dialog that shows a piece of text and asks a translation engine to translate it into the device
 * language. setText stores the text and runs setupViews, which fills the original-text view, makes
 * the translation view scrollable and wires the close button. setupViews then calls
 * TranslateApi.translate with the source language "auto". The result is posted to the UI handler
 * and then shown. Subclasses choose the engine through getEngineType, and an engine whose
 * getSupportApi is false closes the dialog instead of showing the result.
 */
package com.galvivo.module.translate

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.thread.UIHandlerUtils
import com.llkjixsjie.android.R

open class TranslateDialog(context: Context) : Dialog(context, R.style.base_dialog) {
	private var text: String? = null

	init {
		setContentView(R.layout.translate_activity)
	}

	/**
	 * Returns this so calls can be chained; each call re-runs setup and starts a new translation
	 * request.
	 */
	fun setText(s: String?) : TranslateDialog {
		text = s
		setupViews()

		return this
	}

	private fun setupViews() {
		val type = getEngineType()
		// 显示内容
		val tvOrigin = findViewById<TextView>(com.galvivo.bird.R.id.J)
		if (tvOrigin != null) {
			tvOrigin.text = text ?: ""
		}

		val tvTranslation = findViewById<TextView>(com.galvivo.bird.R.id.I)
		if (tvTranslation != null) {
			tvTranslation.movementMethod = ScrollingMovementMethod.getInstance()
		}

		val btnClose = findViewById<TextView>(com.galvivo.bird.R.id.A)
		if (btnClose != null) {
			btnClose.setOnClickListener {
				dismiss()
			}
		}

		// 需要进行翻译
		val target = CommonUtils.getLanguageCode(context).replace("_", "-").let {
			if (it.startsWith("-")) it.replace("-", "") else it
		}
		TranslateApi.translate(type,"auto", target, text, object : ITranslateInterface.OnTranslateListener {
			override fun onError(e: Exception?) {
			}

			override fun onResult(
				type: ITranslateInterface.TranslateEngineType,
				source: String?,
				target: String?,
				result: String
			) {
				// The result is posted to the UI handler before any view is touched.
				UIHandlerUtils.getInstance().post {
					showTranslation(type, source, target, result)
				}
			}
		})
	}

	open fun getEngineType(): ITranslateInterface.TranslateEngineType {
		return ITranslateInterface.TranslateEngineType.GOOGLE
	}

	private fun showTranslation(
		type: ITranslateInterface.TranslateEngineType,
		source: String?,
		target: String?,
		result: String
	) {
		// When getSupportApi is false, the result is not displayed and the dialog is dismissed
		// instead.
		if (!type.getSupportApi()) {
			dismissWith(result)
			return
		}
		val tvTranslation = findViewById<TextView>(com.galvivo.bird.R.id.I)
		if (tvTranslation != null) {
			tvTranslation.text = result
		}
	}

	private fun dismissWith(result: String) {
		dismiss()
	}
}
