// Other versions of members of EditCustomTemplateActivity from the first commit's parts
// (EditCustomTemplateActivity.kt and EditCustomTemplateActivity.2.kt to EditCustomTemplateActivity.22.kt): each
// member below, verbatim from the part named above it, holds lines that the built EditCustomTemplateActivity.kt
// (one class merged from those parts) does not. Not built (out-of-build.txt, README).
package com.telrefen.view.activity

class EditCustomTemplateActivity : AppCompatActivity() {

    // ---- EditCustomTemplateActivity.kt
    private var progressBar: ProgressBar? = null
    /**
     * Set when the text editor was opened for an existing text sticker. The apply handler then
     * rewrites the selected element in place instead of appending a new text element.
     */
    private var textReplace = false
    /**
     * Set by the adjust and replace handlers before a picker or cropper opens. addDrawableSticker,
     * addDrawableStickerFromBitmap and onActivityResult read it to replace the selected sticker's
     * image, and they reset it. Dismissing the source sheet without a choice, or cancelling a pick
     * or crop, also clears it, so a later pick adds a new sticker.
     */
    private var imageReplace = false
    /**
     * Any value other than "none" sends downloadContinue down the animated-video path; setupAnim
     * hands the same name to animateViews to choose the entrance animation.
     */
    private var animName = "none"
    private var bkAdapter: ElementKitAdapter? = null
    /**
     * Bitmap of the chosen background. The logo export stretches it over the whole canvas, and
     * when it is null and the type is not logo_template the computed fill colour is white.
     */
    private var backgroundBitmap: Bitmap? = null
    /**
     * Drawn over the whole canvas after the stickers in the logo export. onCreate loads it only
     * for accounts without a business subscription, so subscribed accounts export without it.
     */
    private var waterMarkBitmap: Bitmap? = null
    /**
     * Frame overlay. The logo export draws it last at its own pixel size, and a non-null value
     * makes the video export run a second encoding pass that lays the frame over the video.
     */
    private var frameBitmap: Bitmap? = null
    private var isImageLoaded = false
    private var isVideoTemplate = false
    private var totalImageCount = 0
    /**
     * Maps a collage cell position to the picked image URI. For collages kept in collageData,
     * downloadContinue compares its size with totalImageCount to decide whether every cell has an
     * image.
     */
    private var imageList = a<Int, Uri?>()
    private var cropImageProfile: c<n>? = null
    private var isOtherChanges = false
    /**
     * The exported file's FileProvider URI; set together with finalFile after an image export.
     */
    private var finalUri: Uri? = null
    /**
     * The exported image or video. checkPermission and the video export set it;
     * downloadImageObserver, uploadVideo and onVideoUploaded upload and share it.
     */
    private var finalFile: File? = null
    private var imageUri: Uri? = null
    private var pbBgRemoveAnim: Dialog? = null
    private var isFirstFrameLoad: Boolean = true
    private var txtProgress: TextView? = null
    private var exportProgressDialog: Dialog? = null
    /**
     * True while the pending image pick or crop belongs to the collage cell at currentPos rather
     * than to a free sticker. Result handlers clear it once they have used it, so the next pick is
     * a sticker again.
     */
    private var isCollage: Boolean = false
    private var layerAdapter: CustomTemplateLayerAdapter? = null
    private var allImageList = arrayListOf<GalleryModel?>()
    private var frames = arrayListOf<Frame?>()
    private var stickers = arrayListOf<CustomElement?>()
    private var colors = arrayListOf<CustomElement?>()
    private var fonts = arrayListOf<CustomElement?>()
    private var audioFiles = arrayListOf<CustomElement?>()
    private var backgrounds = arrayListOf<CustomElement?>()
    /**
     * Non-empty when a collage, custom or logo template image is edited. downloadImageObserver,
     * the watermark rule and the download checks branch on it before looking at templateId.
     */
    private var templateImageId = ""
    /**
     * Collage cell being filled. -1 means no cell, and the result handlers skip the cell update in
     * that case.
     */
    private var currentPos = -1
    private var audioMuted = false
    private var contentType = ""
    private var isChanges = false
    private var videoCreateYourOwn: String? = ""
    private var videoReadyToEditTemplate: String? = ""
    private var videoGridCollage: String? = ""
    /**
     * "Y" means the collage lives in collageDataNew as ElementModel items and is redrawn with
     * setupCollageNew; any other value means collageData and setupCollage.
     */
    private var isNew: String? = "N"
    private var type: String? = ""
    /**
     * "2" is the square size and any other value the poster size. onCreate scales a new design to
     * 2000 by 2000 for "2" and 2000 by 2829 otherwise, and the analytics bundle reports Square or
     * Poster by the same test.
     */
    private var sizeId = "2"
    private var customTemplateCatId: String? = ""
    /**
     * Design size of the template in canvas pixels. Exports divide on-screen coordinates by the
     * card size and multiply by these, so with a 540-pixel card and a 2000-pixel canvas every x is
     * scaled by about 3.7.
     */
    private var canvasWidth = 0
    private var canvasHeight = 0
    /**
     * Screen width minus 8 dp, kept as text because it is assigned directly to the string width of
     * CustomElementNewData text items.
     */
    private var deviceWidth = ""
    /**
     * Request code that onActivityResult compares to hand a picked video on to the crop screen.
     */
    private val SELECT_VIDEO = 1001
    private var selectedVideoPath = ""
    private var customContent = ""
    private var editFeature = ""
    private var creativeType = "Image"
    private var language = ""
    /**
     * Passed to the video crop activity together with the height, so the cropped clip can match
     * the video slot.
     */
    private var vidCanvasWidth = 0f
    private var vidCanvasHeight = 0f
    private var timer: CountDownTimer? = null
    /**
     * Brand kit types already on the canvas. ElementKitAdapter dims and disables their buttons,
     * and removeElement takes a type out again when its element is deleted, so each type can be
     * placed once at a time.
     */
    private var bkElementsInStickers = arrayListOf<String?>()
    /**
     * Local path of downloaded music. An empty value means the exports are made without a music
     * track.
     */
    private var selectedAudioPath = ""
    private var mLastLongClick = 0L

    /**
     * Adds every stored text item for the element's fld_id as a text view. Quote elements, tagged
     * AppConstants.TEXTQUOTE, go into the quotes container and all others into the templates
     * container. An empty list adds nothing, and a null view model or fld_id throws at the !!.
     */
    private fun setTextData(data: CustomElement) {
        // ArrayList makes a copy, so the loop walks a snapshot of the view model's items rather
        // than the live list.
        val list = ArrayList(customTemplateViewModel!!.getTextData(data.fld_id!!))
        if (list.isNotEmpty()) list.forEach {
            if(data.element_tag_name!=AppConstants.TEXTQUOTE){
                TemplateUtils.addNewTextView(
                    this,
                    it,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_templates)
                )
            }else{
                TemplateUtils.addNewTextView(
                    this,
                    it,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_quotes)
                )

            }

        }
    }

    /**
     * Chooses one source for the element's text, in this order: stored text items for its fld_id,
     * then a new CustomElementNewData built from the element when element_value is not
     * AppConstants.EMPTY, then the element itself when it is mandatory. An element matching none
     * of these adds no view.
     */
    private fun setTextDataNew(data: CustomElement) {
        val list =
            ArrayList(customTemplateViewNewModel.getTextData(data.fld_id!!))


        when {
            list.isNotEmpty() -> list.forEach {

                if(data.element_tag_name!=AppConstants.TEXTQUOTE){
                    TemplateUtils.addNewTextView(
                        this,
                        it,
                        null,
                        deviceWidth,
                        findViewById(R.id.layout_container_templates)
                    )
                }else{
                    TemplateUtils.addNewTextView(
                        this,
                        it,
                        null,
                        deviceWidth,
                        findViewById(R.id.layout_container_quotes)
                    )

                }


            }
            // Builds a CustomElementNewData from the element's own fields. Unlike the stored
            // items, it is also appended to customTemplateData.element_data, so later template
            // rebuilds and exports include it.
            data.element_value != AppConstants.EMPTY -> {
                val newData = CustomElementNewData()
                newData.page_id = data.page_id
                newData.fld_id = data.fld_id
                newData.element_value = data.value
                newData.element_tag_name = data.element_tag_name

                // Only "left" and "right" are kept; any other alignment, including null, becomes
                // "center".
                if (data.alignment
                    == "left"
                ) newData.font_alignement =
                    "left" else if ( data.alignment
                    == "right"
                ) newData.font_alignement =
                    "right" else newData.font_alignement =
                    "center"

                newData.startpoint =
                    data.startpoint


                // Width and type depend on the mode. Story mode uses the activity width with type
                // TEXT, a crop view uses deviceWidth with type TEXTCUT, and otherwise the
                // element's own type and width are kept.
                if(data.storyMode==true){
                    newData.width = width.toString()
                    newData.element_type=AppConstants.TEXT

                }else if(data.isCropView==true){
                    newData.width = deviceWidth
                    newData.element_type= AppConstants.TEXTCUT


                }else{
                    newData.element_type=data.element_type
                    newData.width = data.width

                }

                newData.height = data.height
                newData.x_pos = data.position_x
                newData.y_pos = data.position_y

                newData.typeface =
                    data.fontfamily
                newData.zcount = 0
                newData.angle = data.angle.toFloat()


                // A colour containing "@" loses its first character before "#" is added, so
                // "@1E90FF" becomes "#1E90FF". A colour without "@" gets "#" prepended as it is.
                var textColor = data.colorcode
                if (data.colorcode.contains("@")) {
                    textColor =
                        data.colorcode?.substring(1, data.colorcode?.length!!)
                }
                newData.font_color = "#$textColor"

                // Line spacing sets both startpoint and endpoint: "0.8" gives 0 and 0, "3.5" gives
                // 2 and 0.8, and any other value gives 1.4 and 0.2. This replaces the startpoint
                // copied from the element above.
                newData.startpoint =
                    if (data.line_spacing == "0.8")
                        0f
                    else if (data.line_spacing == "3.5")
                        2f
                    else
                        1.4f


                newData.endpoint =
                    if (data.line_spacing == "0.8")
                        0f
                    else if (data.line_spacing == "3.5")
                        0.8f
                    else
                        0.2f


                // isCropView becomes false for a null flag, and bold is set only when the
                // element's typeface style equals Typeface.BOLD.
                newData.font_size = data.textsize
                newData.isCropView= data.isCropView == true
                newData.isBold =
                    data.typeface == Typeface.BOLD
                customTemplateData.element_data?.add(newData)
                // The built item goes into the templates container in this branch, whatever its
                // tag.
                TemplateUtils.addNewTextView(
                    this,
                    newData,
                    null,
                    deviceWidth,
                    findViewById(R.id.layout_container_templates)

                )


            }
            // A mandatory element with no stored text and no usable value is still shown, passed
            // in as it is.
            data.fld_is_mandatory == "Y" -> TemplateUtils.addNewTextView(
                this,
                data, null, deviceWidth,
                findViewById(R.id.layout_container_templates)

            )
        }
    }

    /**
     * Adds a brand kit value as a centred, black, size-40 semi-bold text element and redraws. With
     * no templateId it becomes an ElementModel in collageDataNew and setupTemplateNew runs;
     * otherwise it becomes a CustomElementNewData in customTemplateData and setupTemplate runs.
     * The box width is the text width capped at screen width minus 150, and the brand kit type
     * decides which edge it sits near.
     */
    private fun addBKText(data: BKElement) {
        if (templateId.isEmpty()) {
            val elementModel = ElementModel()

            var detailStr: String? = data.value
            elementModel.text = detailStr
            elementModel.fontSize = 40f
            elementModel.bkElement = data.type
            elementModel.fill = "#000000"
            elementModel.type = "textbox"
            elementModel.textAlign = "center"
            elementModel.typeface =
                ResourcesCompat.getFont(this, R.font.open_sans_semi_bold)
            // Cap example: on a 1080-pixel screen the cap is 930, so a value measuring 1200 wraps
            // inside 930 pixels while one measuring 400 keeps 400. The height is then measured at
            // the chosen width.
            var pixelswidth = 0
            val metrix = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrix)
            pixelswidth = metrix.widthPixels - 150
            if (pixelswidth < getTextWidth(
                    data.value,
                    40f,
                    Typeface.DEFAULT
                )
            ) {
                elementModel.width = pixelswidth.toFloat()
            } else {
                elementModel.width = getTextWidth(
                    data.value,
                    40f,
                    Typeface.DEFAULT
                ).toFloat()
            }
            elementModel.height = getHeight(
                data.value,
                40f,
                elementModel.width.toInt(),
                Typeface.DEFAULT
            ).toFloat()
            // The 10 extra pixels are added after the height is measured, so they only widen the
            // box and do not change the line wrapping.
            elementModel.width += 10

            // Place the brand kit text near the matching edge of the canvas
            when (data.type) {
                "Mobile" -> {
                    // Offsets convert dp to pixels with rounding: 8 dp at density 3 gives (24 +
                    // 0.5).toInt() = 24. Mobile sits 48 dp above the bottom, so with height 1000
                    // and a 60-pixel box, top is 1000 - 144 - 60 = 796. width and height here are
                    // the activity's template area fields, not the element's.
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    elementModel.top = height - (48 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Website" -> {
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    // Website sits lower than Mobile, 30 dp above the bottom; Address is lowest at
                    // 8 dp.
                    elementModel.top = height - (30 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Email" -> {
                    // Email is aligned to the right edge: left = width - box width - 8 dp. Types
                    // other than the four listed keep the model's default position.
                    elementModel.left =
                        width - elementModel.width - (8 * resources.displayMetrics.density + 0.5f).toInt()
                    elementModel.top = height - (48 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
                "Address" -> {
                    elementModel.left = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat()
                    elementModel.top = height - (8 * resources.displayMetrics.density + 0.5f).toInt() - elementModel.height
                }
            }
            // Appending before the rebuild matters, because setupTemplateNew recreates every
            // sticker from collageDataNew and clears the current selection.
            collageDataNew.add(elementModel)
            setupTemplateNew(false)
        } else {
            // Same layout as the branch above, but kept as strings because CustomElementNewData
            // stores sizes and positions as text.
            val newData = CustomElementNewData()

            var detailStr: String? = data.value
            newData.element_value = detailStr
            newData.font_size = "40"
            newData.bkElement = data.type
            newData.font_color = "#000000"
            newData.element_type = "text"
            newData.font_alignement = "center"
            newData.typeface =
                ResourcesCompat.getFont(this, R.font.open_sans_semi_bold)

            var pixelswidth = 0
            val metrix = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrix)
            pixelswidth = metrix.widthPixels - 150
            if (pixelswidth < getTextWidth(
                    data.value,
                    40f,
                    newData.typeface
                )
            ) {
                newData.width = pixelswidth.toString()
            } else {
                newData.width = getTextWidth(
                    data.value,
                    40f,
                    newData.typeface
                ).toString()
            }
            // The width string is parsed back to a number for measuring, so "930" becomes 930.
            newData.height = getHeight(
                data.value,
                40f,
                newData.width?.toFloat()!!.toInt(),
                newData.typeface
            ).toString()
            // Adding 10 through Double changes the text form, so "930" becomes "940.0"; later
            // toFloat calls read that form without trouble.
            newData.width =
                newData.width?.toDouble()?.plus(10).toString()
            when (data.type) {
                "Mobile" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toString()
                    newData.y_pos = (height - (48 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Website" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt().toFloat()
                        .toString()
                    newData.y_pos = (height - (30 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Email" -> {
                    newData.x_pos =
                        (width - newData.width?.toDouble()!! - (8 * resources.displayMetrics.density + 0.5f).toInt()).toFloat()
                            .toString()
                    newData.y_pos = (height - (48 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
                "Address" -> {
                    newData.x_pos = (8 * resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat().toString()
                    newData.y_pos = (height - (8 * resources.displayMetrics.density + 0.5f).toInt() - newData.height?.toFloat()!!).toString()
                }
            }
            // Appending before setupTemplate matters, because setupTemplate rebuilds every sticker
            // from element_data.
            customTemplateData.element_data?.add(newData)
            setupTemplate(false)
        }
    }

    // ---- EditCustomTemplateActivity.2.kt (its exportProgressDialog, imageReplace, pbBgRemoveAnim as in
    //     EditCustomTemplateActivity.kt above)
    private var templateImageId:String = ""
    var canvasWidth:Int=0
    var canvasHeight:Int=0
    var width:Int=0
    var height:Int=0
    private var isCollage:Boolean = false
    private var i = 0

    /**
     * Shows a non-cancelable dialog with a transparent window that plays the GIF at imageUrl,
     * keeps it in pbBgRemoveAnim, then runs bgRemoveApiBlock on GlobalScope. showUpgradeDialogBG
     * dismisses the same dialog through that field.
     */
    private fun bgRemoveAPI(imageUrl: String) {
        val progressDoalog = Dialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.progress_dialog_bg_remove, null)
        val image = view.findViewById<ImageView>(R.id.imgBgRemove)
        Glide.with(this).asGif().load(imageUrl).into(image)
        progressDoalog.setContentView(view)
        progressDoalog.setCancelable(false)
        progressDoalog.window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        pbBgRemoveAnim = progressDoalog
        progressDoalog?.show()
        GlobalScope.launch(block = bgRemoveApiBlock(imageUrl, this))
    }

    /**
     * Opens the camera or gallery for a new image. The isCollage argument is copied into the field
     * before the picker starts, so the result handlers know whether the image fills the collage
     * cell at currentPos or becomes a sticker.
     */
    private fun bottomSheetSelectSize(activity: Activity, isCollage:Boolean){
        // Records whether camera or gallery was chosen; the dismiss listener reads it to tell a
        // real choice from a plain close.
        var isSelect = false
        val bottomSheetDialog = BottomSheetDialog(activity)
        @SuppressLint("InflateParams")
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_select_img_option, null)
        bottomSheetDialog.setContentView(sheetView)
        val behavior = BottomSheetBehavior.from(sheetView.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetView.apply {
            findViewById<LinearLayoutCompat>(R.id.linCamera).setOnClickListener {
                bottomSheetDialog.dismiss()
                isSelect = true
                // The qualified this is needed because the parameter isCollage shadows the field
                // of the same name.
                this@EditCustomTemplateActivity.isCollage = isCollage
                (activity as EditCustomTemplateActivity).takeCameraImage()
            }
            findViewById<LinearLayoutCompat>(R.id.linGallery).setOnClickListener {
                bottomSheetDialog.dismiss()
                isSelect = true
                this@EditCustomTemplateActivity.isCollage = isCollage
                (activity as EditCustomTemplateActivity).chooseImage()
            }
            findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        }
        bottomSheetDialog.show()

        bottomSheetDialog.g = true
        // Choosing neither camera nor gallery cancels the pending image replacement
        bottomSheetDialog.setOnDismissListener {
            // Closing the sheet with the close icon or by swiping leaves isSelect false, so a
            // replacement armed by the replace handler is cancelled and the next image becomes a
            // new sticker.
            if (!isSelect){
                imageReplace = false
            }

        }
    }

    /**
     * Exports the current design as a PNG once WRITE_EXTERNAL_STORAGE is granted, then passes it
     * to downloadImageObserver for upload. Logo templates are redrawn at full canvas resolution;
     * every other type is a screenshot of the card at its on-screen size. Nothing happens when the
     * permission is refused.
     */
    private fun checkPermission() {
        // White only when there is no background bitmap and the type is not logo_template;
        // otherwise 0.
        val colorCode = if (null == backgroundBitmap && "logo_template" != type) Color.parseColor("#FFFFFF") else 0
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        val stickerView = findViewById<StickerView>(R.id.stickerView)
                        stickerView.y = true
                        stickerView.invalidate()

                        val cardTemplate = findViewById<View>(R.id.cardEditTemplate) as CardView
                        val result: Bitmap
                        // The logo path rebuilds the picture from its parts: background, stickers,
                        // watermark and frame in that order, so each later layer covers the
                        // earlier ones.
                        if ("logo_template" == type) {
                            // Redraw the template at full canvas resolution, scaling from the on-screen card size
                            val cardViewWidth = cardTemplate.width
                            val cardViewHeight = cardTemplate.height
                            val canvasWidth = this@EditCustomTemplateActivity.canvasWidth
                            val canvasHeigth = this@EditCustomTemplateActivity.canvasHeight
                            val frame = frameBitmap
                            val v = backgroundBitmap
                            val watermarkBitmap = waterMarkBitmap
                            // The result always has the canvas size, whatever size the card has on
                            // screen.
                            result = Bitmap.createBitmap(
                                canvasWidth,
                                canvasHeigth,
                                Bitmap.Config.ARGB_8888
                            )

                            val resultCanvas = Canvas(result)
                            // The background is stretched to the full canvas without keeping its
                            // aspect ratio.
                            if (v != null) {
                                resultCanvas.drawBitmap(
                                    v, null, Rect(
                                        0,
                                        0,
                                        canvasWidth,
                                        canvasHeigth
                                    ),
                                    null
                                )
                            } else {
                                // With colorCode 0 the canvas is cleared to transparent, so areas
                                // without a background stay see-through in the PNG.
                                if (colorCode != 0) {
                                    resultCanvas.drawColor(colorCode)
                                } else {
                                    resultCanvas.drawColor(Color.TRANSPARENT)
                                }
                            }
                            // Stickers are drawn in list order, so a sticker later in the list
                            // appears above earlier ones. Sticker types other than DrawableSticker
                            // and TextSticker are skipped.
                            for (i in 0 until stickerView.allSticker.size) {
                                val item = stickerView.allSticker[i]
                                if (item is DrawableSticker) {
                                    var _d = item.drawable
                                    var _b: Bitmap
                                    // Picture and gradient drawables have no bitmap of their own,
                                    // so each is drawn into a new ARGB bitmap sized from j() and
                                    // h() before scaling.
                                    if (_d is PictureDrawable) {
                                        val _w = item.j().roundToInt()
                                        val _h = item.h().roundToInt()
                                        _b =
                                            Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888)
                                        val _c = Canvas(_b)
                                        val _p = _d.picture
                                        _c.drawPicture(_p)
                                    } else if (_d is GradientDrawable) {
                                        val _w = item.j().roundToInt()
                                        val _h = item.h().roundToInt()
                                        _b =
                                            Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888)
                                        val _c = Canvas(_b)
                                        _d.draw(_c)
                                    } else {
                                        // Any other drawable must be a BitmapDrawable; a different
                                        // type makes this cast throw.
                                        _d = item.drawable as BitmapDrawable
                                        _b = _d.bitmap
                                    }
                                    // Sizes scale by canvas size over card size: j() of 100 on a
                                    // 540-pixel card with a 2000-pixel canvas gives 100 × 2000 /
                                    // 540 ≈ 370.4, rounded to 370.
                                    val w = item.j() * canvasWidth / cardViewWidth
                                    val h = item.h() * canvasHeigth / cardViewHeight
                                    val bitmap =
                                        Bitmap.createScaledBitmap(_b, w.roundToInt(), h.roundToInt(), false)

                                    // The first two values of mappedBoundPoints are used as the
                                    // sticker's x and y and scaled the same way: 50 on a 540-pixel
                                    // card becomes about 185.2 on a 2000-pixel canvas.
                                    val point = item.mappedBoundPoints
                                    val x = point[0] * canvasWidth / cardViewWidth
                                    val y = point[1] * canvasHeigth / cardViewHeight
                                    val right = x + bitmap.width
                                    val bottom = y + bitmap.height

                                    val paint = Paint()
                                    paint.alpha = item.drawable.alpha
                                    // A rotated sticker is drawn through a matrix that rotates
                                    // about the bitmap's top-left corner and then moves it to x
                                    // and y; an unrotated one is drawn into the rectangle from x,y
                                    // to right,bottom.
                                    if (item.g() != 0f){
                                        val matrix = Matrix()
                                        matrix.postRotate(item.g())
                                        matrix.postTranslate(x, y)
                                        resultCanvas.drawBitmap(bitmap, matrix, paint)
                                    }
                                    else{
                                        val rect = RectF(x, y, right, bottom)
                                        resultCanvas.drawBitmap(bitmap, null, rect, paint)
                                    }

                                } else if (item is TextSticker) {
                                    val point = item.mappedBoundPoints
                                    val x = point[0] * canvasWidth / cardViewWidth
                                    val y = point[1] * canvasHeigth / cardViewHeight
                                    val width = item.j() * canvasWidth / cardViewWidth
                                    // The font size is scaled by the same canvas-to-card width
                                    // ratio as the positions.
                                    val size = item.u * item.i() * canvasWidth / cardViewWidth;
                                    val textPaint = TextPaint()
                                    textPaint.set(item.o)
                                    textPaint.textSize = size


                                    val staticLayout = StaticLayout(item.s!!, textPaint, (width.roundToInt()+2), item.r, 1f, 0f, true);

                                    // setMatrix replaces the canvas matrix, so save and restore
                                    // put the previous one back before the next sticker, the
                                    // watermark and the frame are drawn.
                                    resultCanvas.save()

                                    if (item.g() != 0f){
                                        val matrix = Matrix()
                                        matrix.postRotate(item.g())
                                        matrix.postTranslate(x, y)
                                        resultCanvas.setMatrix(matrix)
                                    }
                                    else{
                                        val matrix = Matrix()
                                        matrix.postTranslate(x, y)
                                        resultCanvas.setMatrix(matrix)
                                    }

                                    staticLayout.draw(resultCanvas)

                                    resultCanvas.restore()
                                }
                            }

                            // The watermark is stretched over the whole canvas.
                            if (watermarkBitmap != null) {
                                resultCanvas.drawBitmap(
                                    watermarkBitmap, null, Rect(
                                        0,
                                        0,
                                        canvasWidth,
                                        canvasHeigth
                                    ), null
                                )
                            }
                            // The frame is drawn from the top-left corner at its own pixel size,
                            // so a frame smaller than the canvas covers only that part.
                            if (frame != null) {
                                val widthF = frame.width
                                val heightF = frame.height
                                resultCanvas.drawBitmap(
                                    frame,
                                    null,
                                    Rect(0, 0, widthF, heightF),
                                    null
                                )
                            }

                        } else {
                            // Other types use a screenshot of the card, so their PNG has the
                            // card's on-screen size rather than the canvas size.
                            result = getScreenBitmap(
                                cardTemplate,
                                cardTemplate.width,
                                cardTemplate.height
                            )

                        }


                        // The prefix follows the template kind, and the current millisecond keeps
                        // names apart. Designs without templateImageId are named customTextImage_.
                        var fileName:String? = ""
                        if (templateImageId.isNotEmpty()){
                            if (type == "custom_template"){
                                fileName = "CustomTemplate_" + System.currentTimeMillis() + ".png"
                            }else if (type == "logo_template"){
                                fileName = "Logo_" + System.currentTimeMillis() + ".png"
                            }else{
                                fileName = "Collage_" + System.currentTimeMillis() + ".png"
                            }

                        }else{
                            fileName = "customTextImage_" + System.currentTimeMillis() + ".png"
                        }

                        var finalFile:File? = null

                        // From Android 10 the file is created through MediaStore in a subfolder of
                        // Downloads and a real path is looked up afterwards; older versions write
                        // straight into that subfolder of the public Downloads directory, creating
                        // it when missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val relativeLocation =
                                Environment.DIRECTORY_DOWNLOADS + "/DesignStudio"

                            val resolver = contentResolver
                            val contentValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                                put(MediaStore.Downloads.RELATIVE_PATH, relativeLocation)
                            }
                            val uri = resolver?.insert(
                                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                contentValues
                            )
                            val fos: OutputStream? = resolver?.openOutputStream(uri!!)

                            fos.use {
                                try {
                                    // Any exception inside this try is printed and leaves
                                    // finalFile null.
                                    result.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                    fos?.flush()

                                    fos?.close()
                                    val helper = AnalyticsHelper()
                                    val filePath  = helper.getPathFromUri(this@EditCustomTemplateActivity, uri!!,"image")


                                    // The file path comes from getPathFromUri; a null path throws
                                    // at the !! and is caught by the surrounding try.
                                    val file = File(filePath!!)
                                    finalFile = file


                                    try {
                                        MediaScannerConnection.scanFile(
                                            this@EditCustomTemplateActivity,
                                            arrayOf(file.toString()),
                                            null
                                        ) { path, uri ->
                                        }
                                    } catch (e: Exception) {

                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        } else {
                            // On older versions finalFile is set before writing, so a failed write
                            // still leaves it pointing at the target file.
                            val imagesDir =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            val myDir = File(
                                imagesDir,
                                "/DesignStudio"
                            )

                            // mkdirs creates the whole subfolder chain on first use.
                            if (!myDir.exists()) {
                                myDir.mkdirs()
                            }
                            val file = File(myDir, fileName)
                            finalFile = file

                            try {
                                val outputStream = FileOutputStream(file)
                                result.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                                outputStream.flush()
                                outputStream.close()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }


                        // The authority must match the FileProvider declared for the app, and
                        // finalFile must be set by this point.
                        val photoURI =
                            FileProvider.getUriForFile(
                            this@EditCustomTemplateActivity,
                            "com.telrefen.fileprovider",
                            finalFile!!
                        )

                        // Both fields are read by downloadImageObserver, which runs next on the
                        // same thread.
                        this@EditCustomTemplateActivity.finalFile = finalFile
                        finalUri = photoURI

                        try {
                            MediaScannerConnection.scanFile(
                                this@EditCustomTemplateActivity,
                                arrayOf(finalFile.toString()),
                                null
                            ) { path, uri ->
                            }
                        } catch (e: Exception) {

                        }


                        downloadImageObserver("image")
                    }
                }

            }).check()
    }

    /**
     * Returns true at once, without a message, when any image sticker is present. Otherwise at
     * least one text sticker must hold five or more characters: "Hi" and "Sale!" together pass
     * because "Sale!" has five. With no stickers, or only short text, a toast is shown and false
     * is returned.
     */
    private fun checkValidation():Boolean{
        var isValid = false
        val textStickerList:ArrayList<TextSticker?> = arrayListOf()

        val stickerList = findViewById<StickerView>(R.id.stickerView).allSticker
        if (stickerList.isNotEmpty()){
            for (sticker in stickerList){
                if (sticker is DrawableSticker){
                    return true
                }
                else if (sticker is TextSticker){
                    textStickerList.add(sticker)
                }
            }

            // The loop does not stop at the first match; isValid only ever changes from false to
            // true.
            for (textSticker in textStickerList){
                if (textSticker?.s!!.isNotEmpty() && textSticker.s.length >= 5){
                    isValid = true
                }
            }

            if (!isValid){
                Toast.makeText(this, resources.getString(R.string.error_download_custom_text_image), Toast.LENGTH_SHORT).show()
            }

        }
        else{
            Toast.makeText(this, resources.getString(R.string.error_download_custom_text_image), Toast.LENGTH_SHORT).show()
        }

        return isValid
    }

    /**
     * Dismisses the export progress dialog if one exists; with none it does nothing, and the field
     * keeps its reference after dismissal.
     */
    private fun closeDialog() {
        exportProgressDialog?.also {
            it.dismiss()
        }
    }

    // ---- EditCustomTemplateActivity.3.kt (its canvasHeight, canvasWidth, finalFile, i, isChanges as in
    //     EditCustomTemplateActivity.kt, EditCustomTemplateActivity.2.kt above)
    //Template Canvas MAX Width & Height
    private var height = 0

    /**
     * On-screen size of the template area. New text and images are centred on it, and the
     * clip-path layout scales canvas coordinates down to it.
     */
    private var width = 0
    /**
     * Elements of collages kept in the older CollageModel form; collageDataNew holds ElementModel
     * items for collages marked isNew "Y" and for create-your-own designs.
     */
    private var collageData: ArrayList<CollageModel> = ArrayList()
    private var collageDataNew: ArrayList<ElementModel> = ArrayList()
    private var isCollage = false

    private var isNew: String? = "N"

    private var currentPos: Int = -1

    /**
     * Cell position to picked image URI, as described for imageList above.
     */
    private var imageList = ArrayMap<Int, Uri>()
    private lateinit var selectedAudioPath: String
    private var audioMuted: Boolean = false

    private var frameBitmap: Bitmap? = null

    /**
     * Writes the frames in list to an MP4 in Downloads. An empty target file is created first,
     * through MediaStore from Android 10 and directly below that. When music is chosen, an audio
     * request is configured and given AnimVideoPermissionCallback with the file holder and frames;
     * otherwise a VideoEncoder with a fixed EncoderConfig runs AnimVideoEncodeTask on the IO
     * dispatcher. The file name has no timestamp.
     */
    private fun createAnimVideo(list: java.util.ArrayList<Bitmap>) {
        val filename: String = "Animation_" + ".mp4"
        // A mutable holder, so the chosen file can be handed on to AnimVideoPermissionCallback.
        val file13Ref = Ref.ObjectRef<File?>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativeLocation = Environment.DIRECTORY_DOWNLOADS + "/BrandSpot365"

            val resolver: ContentResolver? = contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)

            val imageUri = resolver?.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            val fos: OutputStream? = resolver?.openOutputStream(imageUri!!)
            fos.use {
                try {
                    // The stream is closed before the path lookup, leaving an empty entry in
                    // Download/TelreFen that the encoder later writes through file13.
                    fos?.flush()
                    fos?.close()

                    val analyticsHelper = AnalyticsHelper()
                    val filePath: String = analyticsHelper.getPath(this, imageUri!!, "video")!!
                    val file13 = File(filePath)
                    file13Ref.element = file13

                    try {
                        MediaScannerConnection.scanFile(
                            this,
                            arrayOf(file13.toString()),
                            null
                        ) { path: String?, uri: Uri? ->
                            onAnimScanCompleted(path, uri)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val imagesDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val myDir = File(imagesDir, "/BrandSpot365")
            if (!myDir.exists()) {
                myDir.mkdirs()
            }
            val file13 = File(myDir, filename)
            file13Ref.element = file13
            // The older path creates the file when missing, so the encoder starts from an existing
            // file.
            if (!file13Ref.element?.exists()!!) {
                file13Ref.element?.createNewFile()
            }
        }

        // When the MediaStore path lookup fails the holder stays null and no video is made.
        if (file13Ref.element != null) {
            if (!selectedAudioPath.isNullOrEmpty()) {
                val audioRequest = a_2(this)
                audioRequest.h = false
                audioRequest.b_3 = selectedAudioPath
                audioRequest.c_4 = "Download/BrandSpot365/Audio"
                audioRequest.d = 4
                audioRequest.a(AnimVideoPermissionCallback(file13Ref, this, list))
            } else {
                // Without music the frames go straight to the encoder, on the IO dispatcher so the
                // main thread stays free.
                val config = EncoderConfig(file13Ref.element!!, 720, 720, "video/avc", 30, 1500000)
                val encoder = VideoEncoder(this, config)
                CoroutineScope(Dispatchers.IO).launch(block = AnimVideoEncodeTask(encoder, list, this))
            }
        }
    }

    //To create video template with image
    private fun createVideoTemplateFile(file: File, newWidth: Int, newHeight: Int) {
        // Builds the final video for a video template. The image file is a JPEG screenshot of the
        // card. The last image element with a video_src supplies the clip path and its slot
        // position and width, mapped from card to canvas to output size. One command loops the
        // still image under the scaled clip; when a frame bitmap exists a second command lays the
        // frame over the result, and the finished file goes to uploadVideo.
        var videoWidth = 0
        var left = 0
        var top = 0

        var videoPath = ""
        // If several image elements carry a video_src, the last one wins.
        for (k in collageDataNew.indices) {
            if (collageDataNew[k].type == "image") {
                if (collageDataNew[k].video_src != null && collageDataNew[k].video_src!!.isNotEmpty()) {
                    videoPath = collageDataNew[k].video_src!!
                    // Integer example: left 54 on a 540-wide card with canvas 2000 and newWidth
                    // 1080 gives 54 × 2000 / 540 = 200, then 200 × 1080 / 2000 = 108.
                    left = ((collageDataNew[k].left * canvasWidth) / findViewById<CardView>(R.id.cardEditTemplate).width).roundToInt() * newWidth / canvasWidth
                    top = ((collageDataNew[k].top * canvasHeight) / findViewById<CardView>(R.id.cardEditTemplate).height).roundToInt() * newHeight / canvasHeight
                    videoWidth = ((collageDataNew[k].width * canvasWidth) / findViewById<CardView>(R.id.cardEditTemplate).width).roundToInt() * newWidth / canvasWidth
                }
            }
        }

        // With no video element videoPath stays empty and setDataSource throws.
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val timeInMillisec = time!!.toLong()

        var audioInput = ""
        var audioMap = ""
        // Music is added only when a path exists and the video is not muted; it becomes the third
        // input and the streams are mapped explicitly.
        if (!selectedAudioPath.isNullOrEmpty() && !audioMuted) {
            audioInput = " -i $selectedAudioPath"
            audioMap = "-map 1:v:0 -map 2:a:0 "
        }
        // Muting drops audio entirely with -an; otherwise audio is encoded as AAC at 192k.
        val audioCommand = if (audioMuted) "-an " else "-c:a aac -b:a 192k "

        val filename = "Video_template_" + ".mp4"
        val outputVideoPath = FileHelper().getOutputFile(this, filename)

        val mContext = this
        // Input 0 is the image looped as a still. The filter scales the clip to videoWidth keeping
        // its aspect ratio (height -1) and overlays it at left:top; shortest=1 and -shortest end
        // the output when the clip ends.
        val command = "-y -loop 1 -i ${file.absolutePath} -i $videoPath$audioInput" +
                " -filter_complex \"[1:v]scale=$videoWidth:-1[fg];[0:v][fg]overlay=$left:$top:shortest=1\" -preset ultrafast -crf 28 -c:v libx264 $audioCommand" +
                audioMap +
                "-pix_fmt yuv420p -shortest ${outputVideoPath.absolutePath}"

            // The session result decides the path. The first branch either runs the frame pass or
            // uploads directly; the other branch saves the session's b() value as crash data,
            // closes the export dialog and shows a toast.
            c_2.a(command, { session: k ->
                if (session.g().a()) {
                    val mBitmap = frameBitmap
                    if(mBitmap != null) {
                        val mWidth = 1080
                        // The frame is scaled to 1080 wide keeping the canvas ratio; a 2000 by
                        // 2829 canvas gives 2829 × 1080 / 2000 = 1527 in integer arithmetic.
                        val mHeight = canvasHeight * mWidth / canvasWidth
                        val bitmap: Bitmap = Bitmap.createScaledBitmap(mBitmap, mWidth, mHeight, false)
                        val frameCustomVideoName = "Video_template_" + ".mp4"
                        val outputFrameCustomVideoPath = FileHelper().getOutputFile(mContext, frameCustomVideoName)

                        //Frame Photo convert
                        val tempImageFile = File(mContext.cacheDir, ".png")
                        val outStream = FileOutputStream(tempImageFile)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                        outStream.flush()
                        outStream.close()
                        // The frame is laid over the video at 0:0, and +faststart moves the MP4
                        // index to the front of the file.
                        val command3 = "-y -i ${outputVideoPath.absolutePath} -i ${tempImageFile.absolutePath} -filter_complex '[0:v][1:v] " +
                                "overlay=0:0' -preset ultrafast -crf 28 -c:v libx264 $audioCommand" +
                                " -movflags +faststart $outputFrameCustomVideoPath"
                        c_2.a(command3, { session: k ->
                            if (outputVideoPath.exists()) {
                                outputVideoPath.delete()
                                outputVideoPath.deleteRecursively()
                            }
                            if (session.g().a()) {
                                // finalFile is set before uploadVideo because uploadVideo reads
                                // the field.
                                finalFile = outputFrameCustomVideoPath
                                uploadVideo("")
                            } else {
                                // A failed frame pass is only recorded as crash data under
                                // CustomVideoTemplateWithFrame; no toast is shown and the dialog
                                // stays open.
                                val mModel: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                                mModel.saveAppCrashData(
                                    mContext,
                                    "CustomVideoTemplateWithFrame",
                                    session.b()
                                )
                            }
                        },
                            { log -> onFrameLog(log) },
                            { statistics -> onFrameStats(statistics) })
                    } else {
                        // Without a frame the first-pass output is the final video.
                        finalFile = outputVideoPath
                        uploadVideo("")
                    }
                } else {
                    val mModel2: CommonViewModel = ViewModelProvider(mContext).get(CommonViewModel::class.java)
                    mModel2.saveAppCrashData(mContext, "CustomVideoTemplateWithoutFrame", session.b())
                    closeDialog()
                    Toast.makeText(this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show()
                }
            }, { log -> onLog(log) },
                { statistics -> onStats(statistics) })
    }

    /**
     * Lets the user pick the original image or the background-removed bitmap after background
     * removal. For a collage pick the choice fills the cell at currentPos and the collage is
     * redrawn; otherwise it becomes a new sticker. The removed version is selected when the sheet
     * opens.
     */
    private fun dialogBottomLogoBgRemove(
        extractedImg: String?,
        removedBgBitmap: Bitmap
    ) {
        val dialog = BottomSheetDialog(this)
        val sheetView: View =
            layoutInflater.inflate(R.layout.dialog_bottom_remove_bg_conformation, null)
        dialog.setContentView(sheetView)
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val imgOriginalLogo: AppCompatImageView = sheetView.findViewById(R.id.imgOriginalLogo)

        Glide.with(this).load(extractedImg)
            .into(DialogBottomLogoBgRemoveTarget(imgOriginalLogo))

        val imgOriginalLogoSelect: AppCompatImageView =
            sheetView.findViewById(R.id.imgOriginalLogoSelect)

        val imgTransParentLogo: AppCompatImageView =
            sheetView.findViewById(R.id.imgTransParentLogo)
        imgTransParentLogo.setImageBitmap(removedBgBitmap)
        val imgTransParentLogoSelect: AppCompatImageView =
            sheetView.findViewById(R.id.imgTransParentLogoSelect)

        val pbOriginalLogo: ProgressBar = sheetView.findViewById(R.id.pbOriginalLogo)
        pbOriginalLogo.visibility = View.GONE

        val pbTransParentLogo: ProgressBar = sheetView.findViewById(R.id.pbTransParentLogo)
        pbTransParentLogo.visibility = View.GONE

        val linOriginalLogo: LinearLayoutCompat = sheetView.findViewById(R.id.linOriginalLogo)
        val linTransParentLogo: LinearLayoutCompat = sheetView.findViewById(R.id.linTransParentLogo)

        val btnSubmit: MaterialButton = sheetView.findViewById(R.id.btnSubmit)

        // Starts true to match the removed version being preselected, so submitting without
        // tapping uses removedBgBitmap.
        var selectRemoved = true

        linOriginalLogo.setOnClickListener {
            selectRemoved = false
            imgOriginalLogoSelect.visibility = View.VISIBLE
            imgTransParentLogoSelect.visibility = View.GONE
        }

        linTransParentLogo.setOnClickListener {
            selectRemoved = true
            imgOriginalLogoSelect.visibility = View.GONE
            imgTransParentLogoSelect.visibility = View.VISIBLE
        }

        // The sheet is dismissed first, and isCollage is cleared so the next pick is treated as a
        // sticker again.
        btnSubmit.setOnClickListener {
            dialog.dismiss()
            if (isCollage) {
                isCollage = false
                isChanges = true
                if (currentPos != -1) {
                    // imageList records the original extracted image, whichever version is chosen.
                    imageList.put(currentPos, Uri.parse(extractedImg!!))
                    if (isNew == "Y") {
                        if (selectRemoved) {
                            collageDataNew[currentPos].drawable =
                                BitmapDrawable(resources, removedBgBitmap)
                        } else {
                            collageDataNew[currentPos].imagePath = extractedImg
                        }
                        setupCollageNew(false)
                    } else {
                        if (selectRemoved) {
                            collageData[currentPos].drawable =
                                BitmapDrawable(resources, removedBgBitmap)
                        } else {
                            collageData[currentPos].imagePath = extractedImg
                        }
                        collageData[currentPos].imagePath = extractedImg
                        setupCollage(collageData)
                    }
                }
            } else {
                // Outside a collage the removed version is added from the bitmap and the original
                // is loaded by its path.
                if (selectRemoved) {
                    addDrawableStickerFromBitmap(removedBgBitmap, false)
                } else {
                    addDrawableSticker(extractedImg!!, false, false)
                }
            }
        }

        dialog.show()
    }

    // ---- EditCustomTemplateActivity.4.kt (its animName, isVideoTemplate, templateImageId, totalImageCount, type
    //     as in EditCustomTemplateActivity.kt above)
    var collageDataNew = ArrayList<ElementModel>()

    private var imageList = ArrayMap<Int, Uri>()

    private var isNew: String? = "N"

    var sizeId = "2"

    lateinit var previousScreen: String

    lateinit var customContent: String
    lateinit var editFeature: String
    lateinit var creativeType: String

    /**
     * Plays an intro video from introUrl in a themed dialog with controls shown and the
     * full-screen button hidden. The close icon calls g() on the player view when the player's t()
     * check is true, then dismisses. Errors from setSource are swallowed, and the dialog is shown
     * either way.
     */
    private fun dialogIntro(introUrl: String) {

        val dialog = Dialog(this@EditCustomTemplateActivity, R.style.DialogTheme)
        val view = LayoutInflater.from(this@EditCustomTemplateActivity).inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)
        imgClose.setOnClickListener {
            if (vidIntro.player != null && vidIntro.player.t()) {
                vidIntro.g()
            }
            dialog.dismiss()
        }
        try {
            vidIntro.setSource(introUrl)

            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false) //hide full screen button
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onError() {
                }

                override fun onTouch() {
                }
            })
        } catch (e: Exception) {
        }
        dialog.show()
    }

    /**
     * Starts the download for one of three design kinds. With an animation chosen it asks for
     * storage, shows the export dialog, rebuilds the views with setupAnim and records the frames
     * into a video. For a video template it refuses sample clips, screenshots the card and builds
     * the video file. For images it opens the download confirmation once the template is complete.
     */
    private fun downloadContinue() {
        var download_content_type = ""
        if (animName != "none") {
            download_content_type = "Video"

            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                val eventBundle = Bundle()
                eventBundle.putString("eventCategory", "androidApp")
                eventBundle.putString("eventAction", "private")
                eventBundle.putString("eventLabel", "Download_Anim_Template")
                eventBundle.putInt("eventValue", 1)
                firebaseAnalytics.logEvent("Download_Anim_Template", eventBundle)
            }
            // The rationale callback continues the request, so the system prompt is shown again
            // instead of stopping.
            Dexter.withActivity(this@EditCustomTemplateActivity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            exportProgressDialog = Dialog(this@EditCustomTemplateActivity)
                            exportProgressDialog?.setContentView(R.layout.dialog_export_animated_video)
                            exportProgressDialog?.setCancelable(false)
                            txtProgress = exportProgressDialog?.findViewById<TextView>(R.id.txtProgressExportVideo)
                            progressBar = exportProgressDialog?.findViewById<ProgressBar>(R.id.pbExportVideo)
                            exportProgressDialog?.show()
                            findViewById<StickerView>(R.id.stickerView).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
                            setupAnim(true)

                            // createAnimVideo runs at once when timerFinished is true, otherwise
                            // after 1500 × 2 + 500 = 3500 ms.
                            if (timerFinished)
                                createAnimVideo(bitmapList)
                            else {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    createAnimVideo(bitmapList)
                                }, 1500 * 2 + 500.toLong())
                            }
                            // The same download_click bundle is sent for every kind; select_size
                            // is Square for sizeId "2" and Poster otherwise, and Content_type is
                            // Premium only for "paid".
                            var bundle = Bundle()
                            bundle.putString("screen_name", "Edit Custom Content")
                            bundle.putString("previous_screen_name", previousScreen)
                            bundle.putString("custom_content", customContent)
                            bundle.putString("select_size", if (sizeId == "2") "Square" else "Poster")
                            bundle.putString("edit_feature", editFeature)
                            bundle.putString("content_type", download_content_type)
                            bundle.putString("creative_type", creativeType)
                            bundle.putString("download_type", "Custom")
                            bundle.putString("Content_type", if (contentType == "paid") "Premium" else "Freemium")
                            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
                            bundle.putString("user_ID", PrefsUtils(this@EditCustomTemplateActivity).userId)
                            bundle.putString("content_tag", catName.replace(" ", "_"))
                            bundle.putString("business_category", PrefsUtils(this@EditCustomTemplateActivity).businessCategory)
                            AnalyticsHelper().trackEvent(this@EditCustomTemplateActivity, "download_click", bundle)
                            sendItemViewCreateYourOwn("video", "addToCart")
                            sendItemViewCreateYourOwn("video", "checkout")
                            sendPurchaseEventCreateYourOwn("Video")
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        } else {
            // Video templates are checked before images. The player view's c() is called before
            // the export starts.
            if (isVideoTemplate) {
                download_content_type = "Video"
                findViewById<AndExoPlayerView>(R.id.vidPlayer).c()
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val eventBundle = Bundle()
                    eventBundle.putString("eventCategory", "androidApp")
                    eventBundle.putString("eventAction", "private")
                    eventBundle.putString("eventLabel", "Download_Video_Template")
                    eventBundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent("Download_Video_Template", eventBundle)
                }
                // A video_src containing "http" means the sample clip is still in place, so the
                // download stops with a toast until the user picks a clip, which replaces
                // video_src with the cropped clip's path.
                var isPrVid = false
                for (elementModel in collageDataNew) {
                    if (elementModel.type.equals("image") && !elementModel.video_src.isNullOrEmpty() && elementModel.video_src.contains("http")) {
                        isPrVid = true
                        break
                    }
                }
                if (isPrVid) {
                    Toast.makeText(this@EditCustomTemplateActivity, "You can't download sample video, please replace video with your video!", Toast.LENGTH_SHORT).show()
                    return
                }

                sendItemViewEventVideoTemplate("addToCart")
                sendItemViewEventVideoTemplate("checkout")
                // The sticker view is locked and redrawn before the screenshot below.
                val stickerView = findViewById<StickerView>(R.id.stickerView)
                stickerView.locked = true
                stickerView.invalidate()
                Dexter.withActivity(this@EditCustomTemplateActivity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report!!.areAllPermissionsGranted()) {
                                exportProgressDialog = Dialog(this@EditCustomTemplateActivity)
                                exportProgressDialog?.setContentView(R.layout.dialog_export_animated_video)
                                exportProgressDialog?.setCancelable(false)
                                txtProgress = exportProgressDialog?.findViewById<TextView>(R.id.txtProgressExportVideo)
                                progressBar = exportProgressDialog?.findViewById<ProgressBar>(R.id.pbExportVideo)
                                exportProgressDialog?.show()
                                val backItem = getBackgroundBitmap()
                                if (backItem == null) {
                                    Color.parseColor("#FFFFFF")
                                }
                                val cardEditTemplate = findViewById<CardView>(R.id.cardEditTemplate)
                                // The card screenshot is scaled to 1080 wide keeping the canvas
                                // ratio: a 2000 by 2000 canvas gives 1080 by 1080.
                                val bmp = getScreenBitmap(cardEditTemplate, cardEditTemplate.width, cardEditTemplate.height)
                                val newW = 1080
                                val newH = (getCanvasHeight() * newW) / getCanvasWidth()
                                val sbmp: Bitmap = Bitmap.createScaledBitmap(bmp, newW, newH, false)
                                // The still is written as a JPEG in the cache directory with a
                                // millisecond name and becomes the first input of the video
                                // command.
                                val f = File(cacheDir, "${System.currentTimeMillis()}.jpg")
                                val bos = FileOutputStream(f)
                                sbmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                bos.flush()
                                bos.close()
                                // Video creation and upload continue in callbacks; the analytics
                                // below are sent right away.
                                createVideoTemplateFile(f, newW, newH)

                                var bundle = Bundle()
                                bundle.putString("screen_name", "Edit Custom Content")
                                bundle.putString("previous_screen_name", previousScreen)
                                bundle.putString("custom_content", customContent)
                                bundle.putString("select_size", if (sizeId == "2") "Square" else "Poster")
                                bundle.putString("edit_feature", editFeature)
                                bundle.putString("content_type", download_content_type)
                                bundle.putString("creative_type", creativeType)
                                bundle.putString("download_type", "Custom")
                                bundle.putString("Content_type", if (contentType == "paid") "Premium" else "Freemium")
                                bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")
                                bundle.putString("user_ID", PrefsUtils(this@EditCustomTemplateActivity).userId)
                                bundle.putString("content_tag", catName.replace(" ", "_"))
                                bundle.putString("business_category", PrefsUtils(this@EditCustomTemplateActivity).businessCategory)
                                AnalyticsHelper().trackEvent(this@EditCustomTemplateActivity, "download_click", bundle)
                                sendPurchaseEventVideoTemplate()
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {

                        }
                    }).check()
            } else {
                download_content_type = "Image"
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val eventBundle = Bundle()
                    eventBundle.putString("eventCategory", "androidApp")
                    eventBundle.putString("eventAction", "private")
                    eventBundle.putString("eventLabel", "Download_Ready_Template")
                    eventBundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent("Download_Ready_Template", eventBundle)
                }
                // Image downloads check completeness first. For collages kept in collageData every
                // cell needs an image, so three cells with two picked gives the toast. Collages
                // with isNew "Y" and ready templates (templateId set and not "0") go straight on,
                // and create-your-own designs must pass checkValidation.
                if (templateImageId.isNotEmpty()) {
                    if (isNew == "Y") {
                        dialogDownloadConformation(true, download_content_type)
                    } else {
                        if (totalImageCount == imageList.size) {
                            dialogDownloadConformation(true, download_content_type)
                        } else {
                            Toast.makeText(this, "Please Add Collage Image", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else if (templateId.isNotEmpty() && templateId != "0") {
                    dialogDownloadConformation(true, download_content_type)
                } else {
                    if (checkValidation())
                        dialogDownloadConformation(true, download_content_type)
                }
            }
        }
    }

    // ---- EditCustomTemplateActivity.5.kt (its backgroundBitmap, canvasHeight, canvasWidth, contentType,
    //     customTemplateCatId, deviceWidth, finalUri, i, isNew, sizeId, templateImageId, totalImageCount, type,
    //     videoCreateYourOwn, videoGridCollage, videoReadyToEditTemplate as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.2.kt above)
    private var frames = arrayListOf<Frame>()
    private var stickers = arrayListOf<CustomElement>()
    private var colors = arrayListOf<CustomElement>()
    private var audioFiles = arrayListOf<CustomElement>()
    private var backgrounds = arrayListOf<CustomElement>()
    private lateinit var customContent: String
    private lateinit var creativeType: String
    var collageDataNew = arrayListOf<ElementModel>()
    private lateinit var previousScreen: String
    private lateinit var language: String

    // ---- EditCustomTemplateActivity.6.kt (its deviceWidth, layerAdapter as in EditCustomTemplateActivity.kt
    //     above)
    private var currentIndex: Int = 0
    var templateId: String = ""
    var collageDataNew: ArrayList<ElementModel> = ArrayList()

    /**
     * Loads element_value for an image element of a ready template and swaps it into the sticker
     * that setupTemplate created with a transparent drawable. Only the drawable changes, so the
     * sticker keeps the position and rotation already set on it.
     */
    private fun getStickerDrawable(
        stickerDrawable: DrawableSticker,
        it1: CustomElementNewData
    ) {
        val requestBuilder =
            Glide.with(this)
                .asDrawable()
                .load(
                    it1.element_value
                )
        requestBuilder.into(
            object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    try {
                        var loadedImagesList = arrayListOf<CustomElementNewData>()
                        for (i in 0 until customTemplateData.element_data.size) {
                            if (customTemplateData.element_data.get(i).element_type != "text") {
                                loadedImagesList.add(it1)
                            }
                        }
                        for (i in 0 until loadedImagesList.size) {
                            if (it1 == loadedImagesList[i]) {
                                if (i == loadedImagesList.size - 1) {
                                    val handler = Handler(Looper.getMainLooper())
                                    handler.postDelayed(
                                        {
                                            findViewById<ProgressBar>(R.id.pbMain).visibility =
                                                View.GONE
                                        },
                                        1000
                                    )
                                }
                            }
                        }
                        // Setting the drawable on the existing sticker object keeps its matrix;
                        // the view is then told about the change and redrawn.
                        stickerDrawable.setDrawable(resource)
                        findViewById<StickerView>(R.id.stickerView).o(stickerDrawable)
                        findViewById<StickerView>(R.id.stickerView).invalidate()
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
        )
    }

    /**
     * Shows which grouped SVG elements can be recoloured by shaking a copy of each over the
     * canvas. For every "group" element with SVG contents, its non-white fill colours go into
     * colorsInImage, an ImageView copy is placed on ltAnimView and the shake animation plays. The
     * loop index is also used as the sticker index, so the sticker list must follow collageDataNew
     * order.
     */
    private fun highlightChangeableContents() {
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ltAnimView).removeAllViews()
        for (i in 0 until collageDataNew.size) {
            val layerData = collageDataNew[i]
            if (layerData.type == "group") {
                if (layerData.svg_contents.isNotEmpty()) {
                    val svgString = layerData.svg_contents

                    val colorList = arrayListOf<String>()
                    // Colour scan example: fill="#1A2B3C" splits into a piece starting ="#1A2B3C;
                    // the text after "#" starts with 1A2, not fff, so 1A2B3C is kept. A fill of
                    // #FFFFFF is skipped because its prefix matches fff ignoring case.
                    if (svgString.contains("fill")) {
                        val sKemo = svgString.split("fill")
                        for (it in sKemo) {
                            if (it.contains("#")) {
                                val kemo = it.substringAfter("#")
                                val colorPrefix = kemo.substring(0, 3)
                                if (!colorPrefix.startsWith("fff", true)) {
                                    val colorCode = kemo.substring(0, 6)
                                    colorList.add(colorCode)
                                }
                            }
                        }
                    }
                    collageDataNew[i].colorsInImage = colorList
                    val svgImage = SVG.getFromString(svgString)
                    // Setting the document size to the element's width and height makes the
                    // picture render at the element's layout size.
                    svgImage.documentWidth = layerData.width
                    svgImage.documentHeight = layerData.height
                    val drawableSvg = PictureDrawable(svgImage.renderToPicture())
                    val ltSticker = ImageView(this@EditCustomTemplateActivity)
                    val layoutParams =
                        FrameLayout.LayoutParams(
                            layerData.width.roundToInt(),
                            layerData.height.roundToInt()
                        )
                    ltSticker.layoutParams = layoutParams
                    ltSticker.setImageDrawable(drawableSvg)
                    ltSticker.setAlpha(layerData.opacity)
                    ltSticker.rotation = layerData.angle
                    ltSticker.x = layerData.left
                    ltSticker.y = layerData.top
                    findViewById<FrameLayout>(R.id.ltAnimView).addView(ltSticker)

                    val animation =
                        AnimationUtils.loadAnimation(
                            this@EditCustomTemplateActivity,
                            R.anim.shake
                        )

                    // While the copy shakes, the real sticker is blanked so only the moving copy
                    // is visible; at the end the sticker gets the SVG drawable back and the copy
                    // is removed.
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            val sticker = findViewById<StickerView>(R.id.stickerView).allSticker[i]
                            if (sticker is DrawableSticker) {
                                sticker.setDrawable(drawableSvg)
                            } else {
                                (sticker as TextSticker).setText("")
                            }
                            findViewById<StickerView>(R.id.stickerView).o(sticker)
                            findViewById<StickerView>(R.id.stickerView).invalidate()

                            findViewById<FrameLayout>(R.id.ltAnimView).removeView(ltSticker)
                        }

                        // At the start image stickers get a placeholder bitmap of the element size
                        // and text stickers are emptied.
                        override fun onAnimationStart(animation: Animation?) {
                            val sticker = findViewById<StickerView>(R.id.stickerView).allSticker[i]
                            if (sticker is DrawableSticker) {
                                val bitmap =
                                    AnalyticsHelper().createPlaceholderBitmap(
                                        layerData.width.roundToInt(),
                                        layerData.height.roundToInt(),
                                        ""
                                    )
                                sticker.setDrawable(BitmapDrawable(resources, bitmap))
                            } else {
                                (sticker as TextSticker).setText("")
                            }
                            findViewById<StickerView>(R.id.stickerView).o(sticker)
                            findViewById<StickerView>(R.id.stickerView).invalidate()

                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })

                    ltSticker.startAnimation(animation)
                }
            }
        }
    }

    /**
     * Opacity changes apply only to a selected image sticker. The raw progress goes to the
     * drawable's alpha and the label. collageDataNew stores it as a fraction, so 128 becomes 128 /
     * 255 ≈ 0.502, while element_data of a ready template stores the raw value.
     */
    private fun initOpacitySeekBar() {
        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
                    findViewById<StickerView>(R.id.stickerView).currentSticker is DrawableSticker
                ) {
                    findViewById<TextView>(R.id.txtOpacity).text = progress.toString()
                    (findViewById<StickerView>(R.id.stickerView).currentSticker as DrawableSticker).drawable.alpha = progress
                    findViewById<StickerView>(R.id.stickerView).invalidate()

                    // The value from k indexes the element list directly, so each element list
                    // must stay in the same order as the sticker view's stickers.
                    val stickerIndex =
                        findViewById<StickerView>(R.id.stickerView)
                            .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
                    if (templateId.isNullOrEmpty()) {
                        collageDataNew[stickerIndex].opacity = progress / 255.0F
                    } else {
                        val elementData = customTemplateData.element_data[stickerIndex]
                        elementData.opacity = progress
                        customTemplateData.element_data[stickerIndex] = elementData
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    // ---- EditCustomTemplateActivity.7.kt (its audioMuted, i, isCollage, type as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.2.kt above)
    private var frames = ArrayList<Frame>()
    internal var collageData = ArrayList<CollageModel>()
    internal var collageDataNew = ArrayList<ElementModel>()

    private var currentPos = -1

    private var imageList = d.g.a_2<Int, Uri?>()

    private var isNew : String? = "N"

    private var imageReplace: Boolean = false

    private var isChanges: Boolean = false

    /**
     * Handles the cropper's result. In the branch taken when result.a() is true, the cropped URI
     * is copied to a local file when needed, then either offered for background removal when the
     * account allows it, or applied at once to the collage cell or as a sticker. Otherwise the
     * pending collage and replace flags are cleared.
     */
    private fun onCropImageResult(result: CropImageView.b) {
        if (result.a()) {
            manageEditFeature("images")
            val uriContent = result.b
            val context = applicationContext
            // Resolve a local file path for the cropped image, copying content URIs into the cache
            val uriFilePath: String?
            if (uriContent != null) {
                val contentPath = uriContent.path
                if (contentPath != null && contentPath.contains("file://")) {
                    uriFilePath = uriContent.path!!
                } else {
                    // The extension comes from the MIME type for content URIs and from the path
                    // for others; when neither yields one the name ends with a bare dot, as in
                    // temp_file_<date>_<time>.
                    val extension = if (uriContent.scheme == "content") {
                        MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(context.contentResolver.getType(uriContent))
                    } else {
                        val path = uriContent.path
                        if (path != null) {
                            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
                        } else {
                            null
                        }
                    }
                    val fileName = "temp_file_" +
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + "." +
                            (extension ?: "")
                    val file = File(context.cacheDir, fileName)
                    file.createNewFile()
                    var outputStream: FileOutputStream? = null
                    var inputStream: InputStream? = null
                    try {
                        outputStream = FileOutputStream(file)
                        inputStream = context.contentResolver.openInputStream(uriContent)
                        if (inputStream != null) {
                            // Copies in 8 KB blocks until read returns 0 or less; a null input
                            // stream leaves the cache file empty.
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read <= 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                        }
                        outputStream.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Both streams are closed in finally even after an exception, and the
                        // cache path is used afterwards whether or not the copy finished.
                        inputStream?.close()
                        outputStream?.close()
                    }
                    uriFilePath = file.path
                }
            } else {
                uriFilePath = null
            }

            // isAvailableBgRemove "Y" asks first; any other value applies the crop directly, the
            // same as answering no.
            if (prefsUtils!!.isAvailableBgRemove == "Y") {
                val builder = c.r.a.e.x.b(this, R.style.AlertDialogTheme)
                builder.a.k = false
                builder.a.f = "Do you want to remove background of image?"
                builder.o(resources?.getString(R.string.yes)) { _, _ ->
                    if ("Y" == "Y") {
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.setUserId(PrefsUtils(this).userId)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Template_Background_Remove")
                        bundle.putInt("eventValue", 1)
                        analytics.logEvent("Template_Background_Remove", bundle)
                    }
                    bgRemoveEvent("yes")
                    Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE")
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }
                builder.n(resources?.getString(R.string.no)) { _, _ ->
                    bgRemoveEvent("no")
                    // For a collage pick the URI is stored for the cell, the cell's imagePath is
                    // updated and the matching collage redrawn; isCollage is cleared and isChanges
                    // set. With currentPos -1 nothing is stored.
                    if (isCollage) {
                        isCollage = false
                        isChanges = true
                        if (currentPos != -1) {
                            imageList.put(currentPos, uriContent)
                            if (isNew == "Y") {
                                collageDataNew[currentPos].imagePath = uriContent.toString()
                                setupCollageNew(false)
                            } else {
                                collageData[currentPos].imagePath = uriContent.toString()
                                setupCollage(collageData)
                            }
                        }
                    } else {
                        // Outside a collage the crop goes to addDrawableSticker, which replaces
                        // the selected image when imageReplace is set and adds a new sticker
                        // otherwise.
                        addDrawableSticker(uriContent.toString(), false, false)
                    }
                }
                builder.m()
            } else {
                bgRemoveEvent("no")
                if (isCollage) {
                    isCollage = false
                    isChanges = true
                    if (currentPos != -1) {
                        imageList.put(currentPos, uriContent)
                        if (isNew == "Y") {
                            collageDataNew[currentPos].imagePath = uriContent.toString()
                            setupCollageNew(false)
                        } else {
                            collageData[currentPos].imagePath = uriContent.toString()
                            setupCollage(collageData)
                        }
                    }
                } else {
                    addDrawableSticker(uriContent.toString(), false, false)
                }
            }
        } else {
            // A cancelled or failed crop clears both pending flags, so the next pick starts fresh.
            if (isCollage) {
                isCollage = false
            }
            imageReplace = false
        }
    }

    /**
     * Wires every editor control. Frames and Brand Kit share the ltElements panel: tapping a menu
     * while the panel is hidden opens it, tapping again while it shows that menu's title closes
     * it, and tapping while it shows the other menu refills it. The brand kit properties row and
     * the element panel are hidden when other tools open.
     */
    private fun onViewClick() {
        val acti = this
        findViewById<TextView>(R.id.txtAddMusicVideo).setOnClickListener {
            if(findViewById<AndExoPlayerView>(R.id.vidPlayer).player.t()){
                findViewById<AndExoPlayerView>(R.id.vidPlayer).c()
            }
            val dialog = DialogMediaFragment(acti)
            // The music picker gets type music, catType custom and this screen's catId.
            val bundle = bundleOf("type" to "music","catType" to "custom")
            bundle.putString("catId",this.catId)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")

        }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoPressed(it) }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            onBackPressed()
        }
        // The layer drawer slides in from the right and closes again on a second tap.
        findViewById<AppCompatImageView>(R.id.imgLayers).setOnClickListener {
            val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
            if (drawer.isDrawerVisible(Gravity.RIGHT)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(Gravity.RIGHT, true)
            }
        }
        findViewById<LinearLayout>(R.id.ltFrame).setOnClickListener {
            this.bottomOptionClickEvent("frame")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            if (findViewById<LinearLayout>(R.id.ltElements).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.ltElements).visibility = View.VISIBLE
                // Frames are fetched only while the list is empty; afterwards the loaded list is
                // shown.
                if(frames.size > 0){
                    setupFrames()
                }else{
                    getFrames_2()
                }

            } else {
                if (findViewById<TextView>(R.id.txtElementTitle).text.toString() == "Frames") {
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                } else {
                    if(frames.size > 0){
                        setupFrames()
                    }else{
                        getFrames_2()
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.ltBrandKitMenu).setOnClickListener {
            this.bottomOptionClickEvent("brandkit")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            if (findViewById<LinearLayout>(R.id.ltElements).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.ltElements).visibility = View.VISIBLE
                setupKitElements()
            } else {
                if (findViewById<TextView>(R.id.txtElementTitle).text.toString() == "Brand Kit") {
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                } else {
                    setupKitElements()
                }
            }
        }
        // The properties row and the element panel are never shown together; opening one hides the
        // other.
        findViewById<LinearLayout>(R.id.ltBrandKit).setOnClickListener {
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            if(findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(R.id.ltImages).setOnClickListener {
            this.bottomOptionClickEvent("images")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            // Image picks count as collage picks only when type is "collage".
            bottomSheetSelectSize( acti,this.type == "collage")

        }

        findViewById<LinearLayout>(R.id.ltSticker).setOnClickListener {
            this.bottomOptionClickEvent("sticker")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            val dialog = DialogMediaFragment(acti)
            val bundle = Bundle()
            // The value is a String; putSerializable still makes it readable under "type".
            bundle.putSerializable("type","media")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")

        }

        findViewById<LinearLayout>(R.id.ltText).setOnClickListener {
            this.bottomOptionClickEvent("text")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            // Colours are loaded before the text dialog opens so the colour row is ready.
            getElements("color")
            showEditTextDialog("")

        }

        findViewById<LinearLayout>(R.id.ltBackground).setOnClickListener {
            this.bottomOptionClickEvent("background")
            findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
            val dialog = DialogMediaFragment(acti)
            val bundle = Bundle()
            bundle.putSerializable("type","background")
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "mediaDialog")
        }
        // The remaining controls forward the activity and the tapped view to named handlers.
        findViewById<LinearLayout>(R.id.ltImage).setOnClickListener { onImageClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgImageDelete).setOnClickListener { onImageDeleteClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltImageAdjust).setOnClickListener { onImageAdjustClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltImageReplace).setOnClickListener { onImageReplaceClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgImageCancel).setOnClickListener { onImageCancelClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgTextDelete).setOnClickListener { onTextDeleteClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgTextCancel).setOnClickListener { onTextCancelClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextAlign).setOnClickListener { onTextAlignClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextColor).setOnClickListener { onTextColorClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltFontStyle).setOnClickListener { onFontStyleClick(acti, it) }
        findViewById<TextView>(R.id.txtDone).setOnClickListener { onDoneClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltFontEdit).setOnClickListener { onFontEditClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.btnDownload).setOnClickListener { onDownloadClick(acti, it) }
        findViewById<Button>(R.id.btnAnimNone).setOnClickListener { onAnimNoneClick(acti, it) }
        findViewById<Button>(R.id.btnAnimLeft).setOnClickListener { onAnimLeftClick(acti, it) }
        findViewById<Button>(R.id.btnAnimRight).setOnClickListener { onAnimRightClick(acti, it) }
        findViewById<Button>(R.id.btnAnimTop).setOnClickListener { onAnimTopClick(acti, it) }
        findViewById<Button>(R.id.btnAnimBottom).setOnClickListener { onAnimBottomClick(acti, it) }
        findViewById<Button>(R.id.btnAnimFade).setOnClickListener { onAnimFadeClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltAnimMenu).setOnClickListener { onAnimMenuClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgCloseAnimation).setOnClickListener { onCloseAnimationClick(acti, it) }
        findViewById<TextView>(R.id.txtAddMusic).setOnClickListener { onAddMusicClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudio).setOnClickListener { onDeleteAudioClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgDeleteAudioVideo).setOnClickListener { onDeleteAudioVideoClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextBold).setOnClickListener { onTextBoldClick(acti, it) }
        findViewById<LinearLayout>(R.id.ltTextItalic).setOnClickListener { onTextItalicClick(acti, it) }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener { onHowItWorkClick(acti, it) }
    }

    // ---- EditCustomTemplateActivity.8.kt (its collageDataNew, imageReplace, isOtherChanges, textReplace as in
    //     EditCustomTemplateActivity.kt, EditCustomTemplateActivity.7.kt above)
    private var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Ready templates keep their elements here; when templateId is empty the editor uses
     * collageDataNew instead, and most handlers branch on that test.
     */
    internal var customTemplateData = CustomtemplateDataNewModel()
    private var colors       = ArrayList<CustomElement>()
    internal var templateId = ""

    /**
     * Switches to the gallery: closes the other panels, cancels a pending replace, half-expands
     * the bottom sheet and loads the gallery.
     */
    private fun onViewClickLambda41(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<LinearLayout>(R.id.ltBrandKitProperties).visibility = View.GONE
        activity.imageReplace = false
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED

        activity.setupGallery()
    }

    /**
     * Deletes the selected element and hides the image panel.
     */
    private fun onViewClickLambda42(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
    }

    // Opens the cropper for the selected image element, keeping the element's aspect ratio
    private fun onViewClickLambda43(activity: EditCustomTemplateActivity, v: View) {
        // Adjust starts from orgImagePath, the uncropped source stored when the image was picked,
        // so repeated adjustments crop the original rather than an earlier crop. The aspect ratio
        // is the element size rounded: 300.6 by 200.4 gives 301 by 200. imageReplace makes the
        // crop replace the selected image.
        activity.imageReplace = true
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
        if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            activity.cropImageProfile?.launch(options(customTemplateData.orgImagePath) {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                d(800, 800)
                setAspectRatio(customTemplateData.width.roundToInt(),customTemplateData.height.roundToInt())
                cropImageOptions.o = true
            }, null)
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            activity.cropImageProfile?.launch(options(customTemplateData.orgImagePath) {
                setGuidelines(CropImageView.Guidelines.ON)
                setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                d(800, 800)
                setAspectRatio(customTemplateData.width.toFloat().roundToInt(),customTemplateData.height.toFloat().roundToInt())
                cropImageOptions.o = true
            }, null)
        }
    }

    /**
     * Replace: a sticker element reopens the media dialog, while a photo element opens the camera
     * or gallery sheet with isCollage false. imageReplace is set first so the chosen image
     * replaces the selected one.
     */
    private fun onViewClickLambda44(activity: EditCustomTemplateActivity, v: View) {
        activity.imageReplace = true
        activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

        val isSticker = if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            customTemplateData.isSticker
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            customTemplateData.isSticker
        }

        if (isSticker) {
            val bundle = Bundle()
            bundle.putSerializable("type", "media")
            val dialogMediaFragment = DialogMediaFragment(activity)
            dialogMediaFragment.arguments = bundle
            dialogMediaFragment.show(activity.supportFragmentManager, "mediaDialog")
        } else {
            activity.bottomSheetSelectSize(activity, false)
        }
    }

    /**
     * Clears the selection and returns to the bottom toolbar.
     */
    private fun onViewClickLambda45(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    /**
     * Deletes the selected element and hides the text panel.
     */
    private fun onViewClickLambda46(activity: EditCustomTemplateActivity, v: View) {
        activity.removeElement()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
    }

    private fun onViewClickLambda47(activity: EditCustomTemplateActivity, v: View) {
        activity.findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    // Cycles the text alignment of the selected sticker: center -> right -> left -> center
    private fun onViewClickLambda48(activity: EditCustomTemplateActivity, v: View) {
        // Both element kinds are written back after the cycle, so rebuilds and exports keep the
        // new alignment. The icon shows the alignment just set; right maps to ALIGN_OPPOSITE and
        // left to ALIGN_NORMAL.
        val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)
        if (activity.templateId.isEmpty()) {
            val customTemplateData = activity.collageDataNew[index]
            val textSource = activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            val sticker = activity.findViewById<AppCompatImageView>(R.id.imgTextAlign)
            when (customTemplateData.textAlign) {
                "center" -> {
                    sticker.setImageResource(R.drawable.ic_align_right)
                    customTemplateData.textAlign = "right"
                    textSource.alignment = Layout.Alignment.ALIGN_OPPOSITE
                }
                "right" -> {
                    customTemplateData.textAlign = "left"
                    textSource.alignment = Layout.Alignment.ALIGN_NORMAL
                    sticker.setImageResource(R.drawable.ic_align_left)
                }
                else -> {
                    customTemplateData.textAlign = "center"
                    textSource.alignment = Layout.Alignment.ALIGN_CENTER
                    sticker.setImageResource(R.drawable.ic_align_center)
                }
            }

            textSource.t()
            activity.findViewById<StickerView>(R.id.stickerView).replace(textSource)
            activity.collageDataNew[index] = customTemplateData
        } else {
            val customTemplateData = activity.customTemplateData.element_data[index]
            val textSource = activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            val sticker = activity.findViewById<AppCompatImageView>(R.id.imgTextAlign)
            when (customTemplateData.font_alignement) {
                "center" -> {
                    sticker.setImageResource(R.drawable.ic_align_right)
                    customTemplateData.font_alignement = "right"
                    textSource.alignment = Layout.Alignment.ALIGN_OPPOSITE
                }
                "right" -> {
                    customTemplateData.font_alignement = "left"
                    textSource.alignment = Layout.Alignment.ALIGN_NORMAL
                    sticker.setImageResource(R.drawable.ic_align_left)
                }
                else -> {
                    customTemplateData.font_alignement = "center"
                    textSource.alignment = Layout.Alignment.ALIGN_CENTER
                    sticker.setImageResource(R.drawable.ic_align_center)
                }
            }

            textSource.t()
            activity.findViewById<StickerView>(R.id.stickerView).replace(textSource)
            activity.customTemplateData.element_data[index] = customTemplateData
        }
    }

    /**
     * Colours are fetched once; later taps reuse the loaded list.
     */
    private fun onViewClickLambda49(activity: EditCustomTemplateActivity, v: View) {
        if (activity.colors.size > 0) {
            activity.setElements("color")
        } else {
            activity.getElements("color")
        }
    }

    /**
     * Fonts need no fetch and are shown straight away.
     */
    private fun onViewClickLambda50(activity: EditCustomTemplateActivity, v: View) {
        activity.setElements("font")
    }

    // Applies the entered custom text: updates the selected text element or adds a new one
    private fun onViewClickLambda51(activity: EditCustomTemplateActivity, v: View) {
        // Empty input does nothing and leaves the editor open.
        if (activity.findViewById<EditText>(R.id.etCustomText).text.toString().isNotEmpty()) {
            activity.manageEditFeature("text")
            activity.isOtherChanges = true
            if (activity.textReplace) {
                activity.findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                val index = activity.findViewById<StickerView>(R.id.stickerView).k(activity.findViewById<StickerView>(R.id.stickerView).currentSticker)

                var typeFace = Typeface.DEFAULT
                // Replacing text on a create-your-own design re-measures it with the sticker's
                // paint, typeface, font size and letter spacing, caps the width at screen width
                // minus 150 and recomputes the height at that width before redrawing all stickers.
                if (activity.templateId.isEmpty()) {
                    val customTemplateData = activity.collageDataNew[index]
                    customTemplateData.text = activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim()
                    if(customTemplateData.typeface != null){
                        typeFace = customTemplateData.typeface!!
                    }

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150

                    if (maxWidth < activity.getTextWidthNew(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), (activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint, customTemplateData.typeface,customTemplateData.fontSize,customTemplateData.letterSpacing)){
                        customTemplateData.width = maxWidth.toFloat()
                    }else{
                        customTemplateData.width = activity.getTextWidthNew(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), (activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint, customTemplateData.typeface,customTemplateData.fontSize,customTemplateData.letterSpacing)
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim(), customTemplateData.fontSize, customTemplateData.width.toInt(),typeFace).toFloat()
                    activity.collageDataNew[index] = customTemplateData

                    activity.setupTemplateNew(false)
                }else{
                    // Ready templates only grow the box: when the stored width already fits the
                    // text it is kept, so shorter text leaves the old box size. A widened box is
                    // capped at screen width minus 150.
                    val customTemplateData = activity.customTemplateData.element_data[index]
                    customTemplateData.element_value = activity.findViewById<EditText>(R.id.etCustomText).text.toString().trim()
                    if(customTemplateData.typeface != null){
                        typeFace = customTemplateData.typeface!!
                    }

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    if (customTemplateData.width.toFloat() < activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace)){
                        if (maxWidth < activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace)){
                            customTemplateData.width = maxWidth.toString()
                        }else{
                            customTemplateData.width = activity.getTextWidth(customTemplateData.element_value,customTemplateData.font_size.toFloat(),typeFace).toString()
                        }
                        customTemplateData.height = activity.getHeight(customTemplateData.element_value,customTemplateData.font_size.toFloat(),customTemplateData.width.toFloat().toInt(),typeFace).toString()
                    }

                    activity.customTemplateData.element_data[index] = customTemplateData

                    activity.setupTemplate(false)
                }

            } else {
                // New text is 75-size black semi-bold, centred on the template area: with width
                // 1000 and a 400-wide box, left is 1000 / 2 - 400 / 2 = 300. The 10 extra pixels
                // are added after centring, so they extend the box to the right.
                if (activity.templateId.isEmpty()) {
                    val customTemplateData = ElementModel()
                    customTemplateData.text = activity.findViewById<EditText>(R.id.etCustomText).text.toString()
                    customTemplateData.fontSize = 75f
                    customTemplateData.fill = "#000000"
                    customTemplateData.type = "textbox"
                    customTemplateData.textAlign = "center"
                    customTemplateData.typeface = ResourcesCompat.getFont(activity, R.font.open_sans_semi_bold)

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    if (maxWidth < activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, Typeface.DEFAULT)){
                        customTemplateData.width = maxWidth.toFloat()
                    }else{
                        customTemplateData.width = activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, Typeface.DEFAULT).toFloat()
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 75f, customTemplateData.width.toInt(),
                            Typeface.DEFAULT).toFloat()

                    customTemplateData.left = (activity.width / 2 - customTemplateData.width.toDouble() / 2).toFloat()
                    customTemplateData.top = (activity.height / 2 - customTemplateData.height.toDouble() / 2).toFloat()
                    customTemplateData.width = customTemplateData.width + 10
                    activity.collageDataNew.add(customTemplateData)

                    activity.setupTemplateNew(false)
                } else {
                    val customTemplateData = CustomElementNewData()
                    customTemplateData.element_value = activity.findViewById<EditText>(R.id.etCustomText).text.toString()
                    customTemplateData.font_size = "75"
                    customTemplateData.font_color = "#000000"
                    customTemplateData.element_type = "text"
                    customTemplateData.font_alignement = "center"
                    customTemplateData.typeface = ResourcesCompat.getFont(activity, R.font.open_sans_semi_bold)

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val maxWidth = displayMetrics.widthPixels - 150
                    if (maxWidth < activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, Typeface.DEFAULT)){
                        customTemplateData.width = maxWidth.toString()
                    }else{
                        customTemplateData.width = activity.getTextWidth(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, Typeface.DEFAULT).toString()
                    }

                    customTemplateData.height = activity.getHeight(activity.findViewById<EditText>(R.id.etCustomText).text.toString(), 60f, customTemplateData.width.toFloat().toInt(),
                            Typeface.DEFAULT).toString()

                    customTemplateData.x_pos = (activity.width / 2 - customTemplateData.width.toDouble() / 2).toString()
                    customTemplateData.y_pos = (activity.height / 2 - customTemplateData.height.toDouble() / 2).toString()
                    customTemplateData.width = customTemplateData.width.toDouble().plus(10).toString()
                    activity.customTemplateData.element_data.add(customTemplateData)

                    activity.setupTemplate(false)
                }
            }

            // After any change the editor panels close, the download button returns and the
            // keyboard is hidden.
            activity.findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
            activity.findViewById<TextView>(R.id.txtDone).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.VISIBLE
            activity.findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.etCustomText).windowToken, 0)
            activity.findViewById<RelativeLayout>(R.id.ltCustomText).visibility = View.GONE
        }
    }

    /**
     * Opens the editor with the selected text; the cast throws if the selection is not a text
     * sticker.
     */
    private fun onViewClickLambda52(activity: EditCustomTemplateActivity, v: View) {
        activity.showEditTextDialog((activity.findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).text!!)
    }

    // ---- EditCustomTemplateActivity.9.kt (its collageDataNew, selectedAudioPath, timer, videoCreateYourOwn,
    //     videoGridCollage, videoReadyToEditTemplate as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.4.kt above)
    var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()

    /**
     * Frames for the animated video; downloadContinue passes this list to createAnimVideo.
     */
    private var bitmapList = ArrayList<Bitmap>()

    private lateinit var creativeType : String

    private var templateImageId: String = ""

    private lateinit var editFeature: String

    private var mLastLongClick: Long = 0

    // Toggles bold on the selected text sticker and stores the new style in its element.
    private fun onBoldClick(view: View) {
        // Bold and italic are tracked separately, so the new style combines them: removing bold
        // from bold italic gives ITALIC, and adding bold to italic gives BOLD_ITALIC.
        // Create-your-own designs keep the flag as fontWeight "bold" or "regular"; ready templates
        // use isBold. A non-text selection is ignored.
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            val currentPos = stickerView.k(stickerView.currentSticker)
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (model.fontWeight == "bold") {
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontWeight = "regular"
                } else {
                    if (model.fontStyle == "italic") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    }
                    model.fontWeight = "bold"
                }
                stickerView.o(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isBold) {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isBold = false
                } else {
                    if (data.isItalic) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    }
                    data.isBold = true
                }
                textSticker.t()
                stickerView.o(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    // Toggles italic on the selected text sticker and stores the new style in its element.
    private fun onItalicClick(view: View) {
        // Mirror of onBoldClick for italic: removing italic from bold italic gives BOLD, and
        // adding italic to plain text gives ITALIC. The flag is fontStyle "italic" or "normal" for
        // create-your-own designs and isItalic for ready templates.
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        if (stickerView.currentSticker is TextSticker) {
            val currentPos = stickerView.k(stickerView.currentSticker)
            if (templateId.isEmpty()) {
                val model: ElementModel = collageDataNew[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (model.fontStyle == "italic") {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.NORMAL))
                        model.typeface = Typeface.create(model.typeface, Typeface.NORMAL)
                    }
                    model.fontStyle = "normal"
                } else {
                    if (model.fontWeight == "bold") {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.BOLD_ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(model.typeface, Typeface.ITALIC))
                        model.typeface = Typeface.create(model.typeface, Typeface.ITALIC)
                    }
                    model.fontStyle = "italic"
                }
                stickerView.o(textSticker)
                collageDataNew[currentPos] = model
            } else {
                val data: CustomElementNewData = customTemplateData.element_data[currentPos]
                val textSticker = stickerView.currentSticker as TextSticker
                if (data.isItalic) {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.NORMAL))
                        data.typeface = Typeface.create(data.typeface, Typeface.NORMAL)
                    }
                    data.isItalic = false
                } else {
                    if (data.isBold) {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.BOLD_ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.BOLD_ITALIC)
                    } else {
                        textSticker.setTypeface(Typeface.create(data.typeface, Typeface.ITALIC))
                        data.typeface = Typeface.create(data.typeface, Typeface.ITALIC)
                    }
                    data.isItalic = true
                }
                stickerView.o(textSticker)
                customTemplateData.element_data[currentPos] = data
            }
        }
    }

    /**
     * Sends the image to one of two background-removal services with OkHttp. "local" posts the
     * file with business_id to localBgRemoveUrl, with the user token, a signing-certificate hash
     * and device headers; any other type posts only the file to bgRemoveUrl with the KeySS token.
     * Both results are moved to the main thread and handed to the failure or response dialog.
     */
    fun removeBackgroundFromImage(compressedImageFile: File, type: String) {
        val client = OkHttpClient()
        val multipartBody: MultipartBody
        if (type == "local") {
            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .addFormDataPart("business_id", prefsUtils?.businessId!!)
                .build()
        } else {

            multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    compressedImageFile.name,
                    compressedImageFile.asRequestBody("image/*".toMediaTypeOrNull())
                )
                .build()
        }

        val request = if (type == "local") {
            // SHA-1 of the first signing certificate, Base64 encoded; trim removes the line break
            // that Base64.DEFAULT appends. On any error the header is sent empty.
            val deviceSignature = try {
                val info: PackageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                val md: MessageDigest = MessageDigest.getInstance("SHA-1")
                md.update(info.signatures[0].toByteArray())
                val signature: String = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                signature.trim()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Request.Builder()
                .url(prefsUtils?.localBgRemoveUrl!!)
                .addHeader("Authorization", prefsUtils?.userToken!!)
                .header("sign_token", deviceSignature)
                .addHeader("device_type", "android")
                .addHeader("app_version", "4.01")
                .post(multipartBody)
                .build()
        } else {
            Request.Builder()
                .url(prefsUtils?.bgRemoveUrl!!)
                .header("Authorization", KeySS.bgCutToken())
                .post(multipartBody)
                .build()
        }
        // enqueue runs the call off the main thread, so the callbacks launch on Dispatchers.Main
        // before touching dialogs.
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialogRemoveBackgroundApiFailure(this@EditCustomTemplateActivity, compressedImageFile)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                GlobalScope.launch(Dispatchers.Main) {
                    dialogRemoveBackgroundApiResponse(type, response, this@EditCustomTemplateActivity, compressedImageFile)

                }

            }
        })
    }

    // ---- EditCustomTemplateActivity.10.kt (its bkAdapter, collageDataNew, templateId as in
    //     EditCustomTemplateActivity.kt, EditCustomTemplateActivity.6.kt above)
    private var i: Int = 0
    var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()
    private var colors: ArrayList<CustomElement> = ArrayList()
    private var fonts: ArrayList<CustomElement> = ArrayList()
    private var backgrounds: ArrayList<CustomElement> = ArrayList()
    private var bkElementsInStickers: ArrayList<String> = ArrayList()

    /**
     * Deletes the selected element from the sticker view and from the matching element list. The
     * index is read before n() is called on the view. A brand kit element also frees its type so
     * its adapter button works again, and later indices shift down by one in both lists.
     */
    private fun removeElement() {
        val prevIndex = findViewById<StickerView>(R.id.stickerView)
            .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
        findViewById<StickerView>(R.id.stickerView).n()
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
        if (templateId.isEmpty()) {
            if (collageDataNew[prevIndex].bkElement.isNullOrEmpty().not()){
                bkElementsInStickers.remove(collageDataNew[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            collageDataNew.removeAt(prevIndex)
        } else {
            if (customTemplateData.element_data[prevIndex].bkElement.isNullOrEmpty().not()){
                bkElementsInStickers.remove(customTemplateData.element_data[prevIndex].bkElement)
                bkAdapter?.notifyDataSetChanged()
            }
            customTemplateData.element_data.removeAt(prevIndex)
            // Only ready templates refresh the layer list here.
            setupLayers(customTemplateData.element_data)
        }

    }

    /**
     * Stores the frame, then loads its org_img. Success sets the frame bitmap used by exports and
     * shows it; failure clears the bitmap and shows transparency, so exports draw no frame.
     */
    private fun selectFrame(frame: Frame) {
        selectedFrame = frame
        val futureTarget = Glide.with(this).asBitmap().load(frame.org_img)
        futureTarget.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                setFrameBitmap(resource)
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                setFrameBitmap(null)
                findViewById<AppCompatImageView>(R.id.imgFrame).setImageResource(android.R.color.transparent)
            }
        })
    }

    /**
     * Stores the colour string in the selected text element, as fill or font_color, and paints the
     * sticker with it. The string must be a form Color.parseColor accepts, such as #RRGGBB, or the
     * call throws after the element was already changed.
     */
    private fun selectTextColor(color: String) {
        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView)
                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                element.fill = color
                collageDataNew.set(prevIndex, element)
            } else {
                val element = customTemplateData.element_data.get(prevIndex)
                element.font_color = color
                customTemplateData.element_data.set(prevIndex, element)
            }
            val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
            currentSticker.textPaint.color = Color.parseColor(color)
            findViewById<StickerView>(R.id.stickerView).o(currentSticker)

        }
    }

    /**
     * Applies a font resource to the selected text sticker and resizes its box: the width is the
     * text measured in the new font, capped at screen width minus 150, and the height is measured
     * at that width. A new empty bitmap of that size becomes the sticker's drawable, so the
     * sticker takes the new box size.
     */
    private fun selectTextFont(font: Int) {

        if (findViewById<StickerView>(R.id.stickerView).currentSticker != null &&
            findViewById<StickerView>(R.id.stickerView).currentSticker is TextSticker
        ) {
            val prevIndex = findViewById<StickerView>(R.id.stickerView)
                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)

            if (templateId.isEmpty()) {
                val element = collageDataNew.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val maxWidth = displayMetrics.widthPixels - 150

                if (maxWidth < getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                ) {
                    element.width = maxWidth.toFloat()
                } else {
                    element.width = getTextWidthNew(
                        element.text,
                        (findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker).textPaint,
                        ResourcesCompat.getFont(this, font),
                        element.fontSize,
                        element.letterSpacing
                    )
                }

                element.height = getHeight(
                    element.text,
                    element.fontSize,
                    element.width.toInt(), ResourcesCompat.getFont(this, font)
                ).toFloat()

                collageDataNew.set(prevIndex, element)

                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                var drawable: Bitmap = createEmptyBitmap(element.width.toInt(), element.height.toInt())
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.t()
                findViewById<StickerView>(R.id.stickerView).o(currentSticker)
            } else {

                val element = customTemplateData.element_data.get(prevIndex)
                element.typeface = ResourcesCompat.getFont(this, font)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val maxWidth = displayMetrics.widthPixels - 150

                if (maxWidth < getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    )
                ) {
                    element.width = maxWidth.toString()
                } else {
                    element.width = getTextWidth(
                        element.element_value,
                        element.font_size.toFloat(), ResourcesCompat.getFont(this, font)
                    ).toString()
                }
                element.height = getHeight(
                    element.element_value,
                    element.font_size.toFloat(),
                    element.width.toFloat().toInt(), ResourcesCompat.getFont(this, font)
                ).toString()
                customTemplateData.element_data.set(prevIndex, element)
                val currentSticker = findViewById<StickerView>(R.id.stickerView).currentSticker as TextSticker
                currentSticker.setTypeface(ResourcesCompat.getFont(this, font))
                var drawable: Bitmap = createEmptyBitmap(
                    element.width.toFloat().toInt(),
                    element.height.toFloat().toInt()
                )
                currentSticker.setDrawable(BitmapDrawable(resources, drawable))
                currentSticker.t()
                findViewById<StickerView>(R.id.stickerView).o(currentSticker)
            }
        }
    }

    /**
     * Ready templates use background_image when present, loading it into the background bitmap
     * used by exports and into the view. Otherwise background_color is parsed and set on the view
     * only, so the background bitmap stays as it was.
     */
    private fun setTemplateBackground() {
        if (customTemplateData.background_image.isNotEmpty()) {
            val futureTarget = Glide.with(this).asBitmap()
                .load(customTemplateData.background_image)
            futureTarget.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    setBackgroundBitmap(resource)
                    findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(getBackgroundBitmap())

                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
        } else {
            findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                .setBackgroundColor(Color.parseColor(customTemplateData.background_color))
        }


    }

    // ---- EditCustomTemplateActivity.11.kt (its i, isCollage, type as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.10.kt above)
    private var animName: String = "none"
    internal var collageDataNew: ArrayList<ElementModel> = ArrayList<ElementModel>()
    private var currentPos: Int = -1
    internal var customTemplateData: CustomtemplateDataNewModel = CustomtemplateDataNewModel()

    // Rebuilds every template element as a plain view on top of the stickers so it can be animated.
    private fun setupAnim(z: Boolean) {
        // Hides every editing panel and the sticker view, and shows ltAnimView, which is cleared
        // before the copies are added.
        findViewById<LinearLayout>(R.id.ltAnim).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        findViewById<StickerView>(R.id.stickerView).visibility = View.GONE
        findViewById<FrameLayout>(R.id.ltAnimView).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgLayers).visibility = View.GONE
        findViewById<FrameLayout>(R.id.ltAnimView).removeAllViews()
        for (index in 0 until customTemplateData.getElement_data().size) {
            val data: CustomElementNewData = customTemplateData.getElement_data()[index]
            val stickerView = findViewById<StickerView>(R.id.stickerView)
            if (data.getElement_type() == "text") {
                val view = TextView(this)
                // Each view takes its size from its sticker's j() and h(), so element_data and the
                // sticker list must be in the same order.
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].j().toInt(),
                    stickerView.allSticker[index].h().toInt()
                )
                val textSize = (stickerView.allSticker[index] as TextSticker).u
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, stickerView.allSticker[index].i() * textSize)
                view.text = data.getElement_value()
                if (data.getTypeface() != null) {
                    if (data.isBold() && data.isItalic()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.BOLD_ITALIC)
                    } else if (data.isBold()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.BOLD)
                    } else if (data.isItalic()) {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.ITALIC)
                    } else {
                        view.typeface = Typeface.create(data.getTypeface(), Typeface.NORMAL)
                    }
                }
                // Bound points alternate x and y; the view is centred on the sticker's bounds.
                val points = stickerView.allSticker[index].mappedBoundPoints
                val xPoints = ArrayList<Float>()
                val yPoints = ArrayList<Float>()
                for (p in points.indices) {
                    if (p % 2 == 0) {
                        xPoints.add(points[p])
                    } else {
                        yPoints.add(points[p])
                    }
                }
                // Placement example: x values 100 and 300 with width 200 give (100 + 300 - 200) /
                // 2 = 100; the view's rotation then turns it about its centre.
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].j()) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].h()) / 2
                // An empty angle leaves text unrotated; image views always parse the angle, so an
                // empty one throws there.
                if (data.getAngle().length > 0) {
                    view.rotation = data.getAngle().toFloat()
                }
                when (data.getFont_alignement()) {
                    "right" -> view.gravity = Gravity.RIGHT
                    "left" -> view.gravity = Gravity.LEFT
                    "center" -> view.gravity = Gravity.CENTER
                }
                view.setTextColor(Color.parseColor(data.getFont_color()))
                // Views start invisible; animateViews brings them in according to animName.
                view.alpha = 0f
                findViewById<FrameLayout>(R.id.ltAnimView).addView(view)
            } else {
                val view = ImageView(this)
                view.layoutParams = FrameLayout.LayoutParams(
                    stickerView.allSticker[index].j().toInt(),
                    stickerView.allSticker[index].h().toInt()
                )
                view.setImageDrawable(stickerView.allSticker[index].drawable)
                view.alpha = 0f
                val points = stickerView.allSticker[index].mappedBoundPoints
                val xPoints = ArrayList<Float>()
                val yPoints = ArrayList<Float>()
                for (p in points.indices) {
                    if (p % 2 == 0) {
                        xPoints.add(points[p])
                    } else {
                        yPoints.add(points[p])
                    }
                }
                view.x = (xPoints[0] + xPoints[3] - stickerView.allSticker[index].j()) / 2
                view.y = (yPoints[0] + yPoints[3] - stickerView.allSticker[index].h()) / 2
                view.rotation = data.getAngle().toFloat()
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                findViewById<FrameLayout>(R.id.ltAnimView).addView(view)
            }
        }
        animateViews(animName, findViewById<FrameLayout>(R.id.ltAnimView), z)
    }

    // ---- EditCustomTemplateActivity.12.kt (its bkAdapter, currentPos, isCollage, isImageLoaded, layerAdapter,
    //     templateImageId as in EditCustomTemplateActivity.kt, EditCustomTemplateActivity.3.kt above)
    private var isFirstFrameLoad = true

    /**
     * An empty cell opens the picker for that cell; a filled cell offers replace or adjust in a
     * d_2 dialog. Adjust opens CropImageActivity with the cell's width and height as a fixed
     * aspect ratio and the original image as source, using request code 203, for which
     * onActivityResult takes no action.
     */
    private fun onFirstCollageClick(collage: ElementModel, currentPos: Int) {
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Same flow as onFirstCollageClick for the cell position passed in.
     */
    private fun onSecondCollageClick(collage: ElementModel, currentPos: Int) {
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Same flow again; the three collage handlers differ only in name.
     */
    private fun onThirdCollageClick(collage: ElementModel, currentPos: Int) {
        if (collage.imagePath.isEmpty()) {
            this.currentPos = currentPos
            bottomSheetSelectSize(this, true)
        } else {
            val dialog = d_2(this)
            dialog.setContentView(R.layout.dialog_image_collage_options)
            val txtAdjust = dialog.findViewById<TextView>(R.id.txtAdjust)
            val txtReplace = dialog.findViewById<TextView>(R.id.txtReplace)
            txtReplace?.setOnClickListener {
                this.currentPos = currentPos
                bottomSheetSelectSize(this, true)
                dialog.dismiss()
            }
            txtAdjust?.setOnClickListener {
                this.currentPos = currentPos
                isCollage = true
                // Crop the current image with the collage cell's aspect ratio
                val options = CropImageOptions()
                options.guidelines = CropImageView.Guidelines.ON
                options.outputCompressFormat = Bitmap.CompressFormat.PNG
                options.aspectRatioX = collage.width.toInt()
                options.aspectRatioY = collage.height.toInt()
                options.fixAspectRatio = true
                val intent = Intent(this, CropImageActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", collage.orgImagePath)
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
                startActivityForResult(intent, 203)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * The first four icons all use ic_scale_round with an l() event and the fifth uses ic_rotate
     * with g(), whatever the local names say. The list order is the order passed to setIcons.
     */
    private fun setupStickerIcons() {
        val delete = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 0
        )
        delete.u = l()
        val flip = a_2(
            ContextCompat.getDrawable(
                this, R.drawable.ic_scale_round
            ), 1
        )
        flip.u = l()
        val heart = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 2
        )
        heart.u = l()
        val copy = a_2(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_scale_round
            ), 3
        )
        copy.u = l()
        val rotate = a_2(
            ContextCompat.getDrawable(this, R.drawable.ic_rotate),
            4
        )
        rotate.u = g()
        findViewById<StickerView>(R.id.stickerView).setIcons(listOf(delete, flip, heart, copy, rotate))
    }

    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * After storage permission a HandlerThread runs a task that marks the gallery loaded and sends
     * a message; the message handler swaps the shimmer for the list on the main thread. Without
     * permission the shimmer stays.
     */
    private fun setupGallery() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.GONE
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    if (report!!.areAllPermissionsGranted()) {
                        val handlerThread = HandlerThread("MyHandlerThread")
                        handlerThread.start()
                        val looper = handlerThread.looper
                        val handler: Handler = object : Handler(looper) {
                            override fun handleMessage(msg: Message) {
                                runOnUiThread {
                                    findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        if (!isImageLoaded()) {
                            findViewById<RecyclerView>(R.id.rvBottomSheetCustomElements).visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.shimmerGallery).visibility = View.VISIBLE
                        }

                        handler.post(Runnable {
                            isImageLoaded = true
                            handler.sendEmptyMessage(0)
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private var frames: ArrayList<Frame> = ArrayList()

    private var width = 0

    private var height = 0

    /**
     * Rebuilds every sticker of a ready template from element_data. Text items become text
     * stickers with size, font, colour, alignment and angle; other items become image stickers,
     * with a transparent placeholder while their image loads. Each sticker is moved so its matrix
     * translation equals the stored x_pos and y_pos, which is also what drags and rotations write
     * back.
     */
    private fun setupTemplate(isUpdate: Boolean) {
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        stickerView.d_4.clear()
        val currentSticker = stickerView.x
        // The selection is cleared so no handles remain on a sticker that is being rebuilt.
        if (currentSticker != null) {
            currentSticker.r()
            stickerView.x = null
        }
        stickerView.invalidate()
        for (index in 0 until customTemplateData.element_data.size) {
            if (customTemplateData.element_data[index].element_type == "text") {
                val customElement = customTemplateData.element_data[index]
                val textSticker = k(this@EditCustomTemplateActivity)
                // An empty font_size keeps the sticker's default text size.
                if (customElement.font_size.isNotEmpty()) {
                    textSticker.o.textSize = customElement.font_size.toFloat()
                    textSticker.u = textSticker.o.textSize
                }
                if (customElement.isPLocked) {
                    textSticker.b = true
                }
                if (customElement.typeface != null) {
                    textSticker.B(customElement.typeface)
                } else {
                    // Without a loaded typeface the font is looked up from font_family and
                    // font_weight.
                    setFont(customElement.font_family, customElement.font_weight, textSticker, index)
                }
                // Box size comes from the width and height strings, so "940.0" gives 940.
                val textDrawable: Drawable =
                    createEmptyBitmap(
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    ).toDrawable(resources)
                textSticker.u(textDrawable)
                textSticker.s = customElement.element_value
                textSticker.a = customElement.isLocked
                if (customElement.font_color.isNotEmpty()) {
                    val color: Int =
                        AnalyticsHelper().parseColor(customElement.font_color)
                    textSticker.o.color = color
                }
                if (customElement.font_alignement.isNotEmpty()) {
                    when (customElement.font_alignement) {
                        "center" -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.r = Layout.Alignment.ALIGN_CENTER
                        }
                        "right" -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                            textSticker.r = Layout.Alignment.ALIGN_OPPOSITE
                        }
                        else -> {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                            textSticker.r = Layout.Alignment.ALIGN_NORMAL
                        }
                    }

                }

                textSticker.t()

                // An empty angle leaves text unrotated; image items always parse it, so an empty
                // angle throws there.
                if (customElement.angle.isNotEmpty()) {
                    textSticker.i.setRotate(
                        customElement.angle.toFloat()
                    )

                }
                stickerView.a(textSticker)

                // Get the current values of the sticker's matrix
                val a1 = FloatArray(9)
                // Placement example: if the view placed the sticker at a translation of 250 and
                // x_pos is "40", the sticker moves by 40 - 250 = -210 and ends at 40.
                textSticker.i.getValues(a1)
                val trueTransX: Float = a1[Matrix.MTRANS_X]
                val trueTransY: Float = a1[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                textSticker.i.postTranslate(
                    (oldTransX - trueTransX),
                    oldTransY - trueTransY
                )

            } else {
                val customElement = customTemplateData.element_data[index]
                // A null drawable means the image has not been loaded; a transparent placeholder
                // is used now and getStickerDrawable fills it in later.
                val imageSticker = if (customElement.drawable == null) {
                    c_2(
                        getDrawable(R.drawable.drawable_trans),
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    )
                } else {
                    c_2(
                        customElement.drawable,
                        customElement.width.toFloat().toInt(),
                        customElement.height.toFloat().toInt()
                    )
                }

                if (customElement.drawable == null) {
                    getStickerDrawable(imageSticker, customElement)
                }

                // opacity is an int here, unlike the 0 to 1 fraction used by ElementModel.
                imageSticker.m.alpha = customElement.opacity
                imageSticker.a = customElement.isLocked
                imageSticker.i.setRotate(
                    customElement.angle.toFloat()
                )
                stickerView.a(imageSticker)

                // Get the current values of the sticker's matrix
                val a1 = FloatArray(9)
                imageSticker.i.getValues(a1)
                val trueTransX: Float = a1[Matrix.MTRANS_X]
                val trueTransY: Float = a1[Matrix.MTRANS_Y]
                val oldTransX = customElement.x_pos.toFloat()
                val oldTransY =
                    customElement.y_pos.toFloat()

                // Calculate the change required to match old values
                imageSticker.i.postTranslate(
                    (oldTransX - trueTransX),
                    oldTransY - trueTransY
                )
            }
            stickerView.setCurrentStickerNull()
            findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE

            // The layer list is built once, after the last element, and only for ready templates
            // outside collage mode and not during an update.
            if (templateImageId.isEmpty() && !isUpdate) {
                if (index == customTemplateData.element_data.size - 1) {
                    setupLayers(customTemplateData.element_data)
                }
            }
        }

    }

    // ---- EditCustomTemplateActivity.13.kt (its height, i, isVideoTemplate, type, width as in
    //     EditCustomTemplateActivity.kt, EditCustomTemplateActivity.2.kt, EditCustomTemplateActivity.3.kt,
    //     EditCustomTemplateActivity.12.kt above)
    var collageDataNew = ArrayList<ElementModel>()

    private var canvasWidth: Int = 0

    private var canvasHeight: Int = 0

    // Rebuilds every element of collageDataNew as a sticker on the sticker view.
    fun setupTemplateNew(visibleElemantEdit: Boolean) {
        // Each element type maps to one sticker kind, and types not listed in the when add no
        // sticker, which shifts the sticker positions of later elements. Every branch ends the
        // same way: after adding, it reads the sticker's matrix translation and moves the sticker
        // so the translation equals left and top. The progress bar is hidden after the last
        // element, so an empty list leaves it shown.
        findViewById<StickerView>(R.id.stickerView).m()
        for (i in 0 until collageDataNew.size) {
            val customElement = collageDataNew[i]
            when (customElement.type) {
                "textbox" -> {
                    var textData = ""
                    val textSticker = c.m0.a.a.k(this).apply {

                        // Text
                        A(AnalyticsHelper().d(customElement.fill))
                        w(customElement.fontSize)
                        // Letter spacing is charSpacing × fontSize / 1000 / 100; the result is
                        // stored on the element so later text measuring uses it.
                        if (customElement.charSpacing > 0) {
                            val letterSpacing =
                                customElement.charSpacing * customElement.fontSize / 1000 / 100
                            collageDataNew[i].letterSpacing = letterSpacing.toFloat()
                            v(letterSpacing.toFloat())
                        }

                        // The shadow colour and x and y offsets are passed on; empty offsets count
                        // as 0.
                        if (customElement.shadow != null) {
                            // The blur is read but not passed on to the sticker.
                            customElement.shadow!!.blur
                            x(
                                AnalyticsHelper().d(customElement.shadow!!.color),
                                if (customElement.shadow!!.offsetX.isNullOrEmpty()) 0f else customElement.shadow!!.offsetX.toFloat(),
                                if (customElement.shadow!!.offsetY.isNullOrEmpty()) 0f else customElement.shadow!!.offsetY.toFloat()
                            )
                        }

                        // Font
                        if (customElement.typeface != null) {
                            B(customElement.typeface)
                        } else {
                            // Without a font file the family is requested from the Google Fonts
                            // provider by name; the callback applies the typeface, re-lays the
                            // text and redraws. fontHandlerThread must be set, or the !! throws.
                            if (customElement.font_file_url.isNullOrEmpty()) {
                                val query = "name=" + customElement.fontFamily
                                val request = FontRequest(
                                    "com.google.android.gms.fonts",
                                    "com.google.android.gms",
                                    query,
                                    R.array.com_google_android_gms_fonts_certs
                                )
                                val callback = object : FontsContractCompat.FontRequestCallback() {
                                    override fun onTypefaceRetrieved(typeface: Typeface) {
                                        this@apply.B(typeface)
                                        this@apply.t()
                                        findViewById<StickerView>(R.id.stickerView).invalidate()
                                    }
                                }
                                FontsContractCompat.requestFont(
                                    this@EditCustomTemplateActivity,
                                    request,
                                    callback,
                                    fontHandlerThread!!
                                )
                            } else {

                                // Downloads the font file in the background and applies it on the main thread.
                                GlobalScope.launch {
                                    val loaderCache = c.u.a.b.a
                                    val fileLoader = c.u.a.b(this@EditCustomTemplateActivity.applicationContext)
                                    fileLoader.g = c.u.a.g.b(
                                        customElement.font_file_url, "file_loader", 2, 1, null, "",
                                        false, null
                                    )
                                    fileLoader.c()
                                    val result = c.u.a.a(fileLoader)
                                        .executeOnExecutor(c.u.a.h.a.a()).get()
                                    val fontFile = result.a ?: throw result.b
                                    val typeface = Typeface.createFromFile(fileLoader.b(fontFile).b)
                                    launch(Dispatchers.Main) {
                                        this@apply.B(typeface)
                                        this@apply.t()
                                        findViewById<StickerView>(R.id.stickerView).invalidate()
                                    }
                                }
                            }
                        }

                        // Text
                        var textName = ""
                        // In element-edit mode text is filled from the business profile by
                        // element_id: exactly "Name 1" in any case gives businessName, and ids
                        // containing Client Name, Mobile, Website, Address or Email give the
                        // matching preference. Any other id keeps the element text, and an empty
                        // profile value falls back to it, so "Mobile 1" with an empty
                        // businessMobile keeps the template text.
                        if (visibleElemantEdit && customElement.element_id != null) {
                            if (customElement.element_id!!.equals("Name 1", ignoreCase = true)) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessName!!
                            } else if (customElement.element_id!!.contains("Client Name")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).clientName!!
                            } else if (customElement.element_id!!.contains("Mobile")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessMobile!!
                            } else if (customElement.element_id!!.contains("Website")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessWebsite!!
                            } else if (customElement.element_id!!.contains("Address")){
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessAddress!!
                            } else if (customElement.element_id!!.contains("Email")) {
                                textData = PrefsUtils(this@EditCustomTemplateActivity).businessEmail!!
                            } else {
                                textData = customElement.text
                            }
                        } else {
                            textData = ""
                        }
                        if (textData.length == 0) {
                            textName = customElement.text
                        } else {
                            textName = textData
                        }
                        // The chosen text is written back so the element and sticker agree for
                        // later edits and exports.
                        collageDataNew[i].text = textName
                        y(textName)

                        // lock_type is compared in lower case: "permanent" sets b and clears a,
                        // "temporary" sets a and clears b, and anything else clears both.
                        // onStickerClicked hides the delete buttons for "temporary" elements.
                        if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                            b = true
                            a = false
                        } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                            b = false
                            a = true
                        } else {
                            b = false
                            a = false
                        }

                        // Text Align
                        val textAlign = customElement.textAlign.toLowerCase(Locale.ROOT)
                        // "center" and "right" map to centre and opposite alignment; anything else
                        // is normal alignment.
                        if (textAlign == "center") {
                            z(Layout.Alignment.ALIGN_CENTER)
                        } else if (textAlign == "right") {
                            z(Layout.Alignment.ALIGN_OPPOSITE)
                        } else {
                            z(Layout.Alignment.ALIGN_NORMAL)
                        }

                        // Text Background
                        val backgroundImage = AnalyticsHelper().a(
                            customElement.width.toInt(),
                            customElement.height.toInt(), customElement.textBackgroundColor
                        )
                        u(BitmapDrawable(resources, backgroundImage))

                        // Rotation
                        o().setRotate(customElement.angle)

                        t()
                    }
                    // The sticker must be added before its matrix is read, because the view sets
                    // the initial translation that is corrected below.
                    findViewById<StickerView>(R.id.stickerView).a(textSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    textSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    textSticker.o().postTranslate(absdiffx, absdiffy)

                }
                "image" -> {
                    // Images without video_src are drawn from, in order: an already loaded
                    // drawable, the business logo for Logo elements, an inline data URL, a web
                    // URL, or a placeholder. The two network loads store the result on the element
                    // and rebuild the whole template with setupTemplateNew(true); the next pass
                    // takes the drawable branch, so each image is fetched only once.
                    if (customElement.video_src.isNullOrEmpty()) {

                        var drawableImage: Bitmap? = null
                        if (customElement.drawable != null) {
                            drawableImage = DrawableToBitmap().b(customElement.drawable!!)
                        } else if (customElement.element_id != null && customElement.element_id!!.contains(
                                "Logo"
                            )
                        ) {
                            drawableImage = AnalyticsHelper().a(
                                customElement.width.toInt(),
                                customElement.height.toInt(), null
                            )
                            c.j.a.b.i(this).a().K(PrefsUtils(this).businessLogo)
                                .n(customElement.width.toInt(), customElement.height.toInt()).j()
                                .G(object : c.j.a.r.l.c<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {}

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: c.j.a.r.m.b<in Bitmap>?
                                    ) {
                                        collageDataNew[i].drawable = BitmapDrawable(resources, resource)
                                        setupTemplateNew(true)
                                    }
                                })
                        } else {
                            if (customElement.src.startsWith("data:image")) {
                                // Only the jpeg, jpg and png data URL prefixes are stripped.
                                // Invalid Base64 makes decode throw, and undecodable bytes give a
                                // null bitmap, which fails at the !! below.
                                val imageDataString = (customElement.src)?.replace("data:image/jpeg;base64,", "")
                                    ?.replace("data:image/jpg;base64,", "")
                                    ?.replace("data:image/png;base64,", "")
                                val imageAsBytes: ByteArray = Base64.decode(imageDataString, Base64.DEFAULT)
                                drawableImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                            } else if (customElement.src.startsWith("http")) {
                                drawableImage = AnalyticsHelper().a(
                                    customElement.width.toInt(),
                                    customElement.height.toInt(), null
                                )

                                c.j.a.b.i(this).a()
                                    .K(customElement.src)
                                    .G(object : c.j.a.r.l.c<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: c.j.a.r.m.b<in Bitmap>?
                                        ) {
                                            collageDataNew[i].drawable = BitmapDrawable(resources, resource)
                                            setupTemplateNew(true)
                                        }
                                    })


                            } else {
                                drawableImage = AnalyticsHelper().a(
                                    customElement.width.toInt(),
                                    customElement.height.toInt(), null
                                )
                            }
                        }
                        // Without a mask reference the image is drawn at the element's size, and
                        // the value passed to s is opacity × 255 rounded, so 0.5 gives 128.
                        if (customElement.maskreference.isNullOrEmpty()) {
                            val imageSticker = c.m0.a.a.c(
                                BitmapDrawable(resources, drawableImage!!),
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(imageSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            imageSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            imageSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            var drawableCilp: Bitmap? = null
                            // The clip shape is built from clipPath: circles without SVG become
                            // filled ovals, rects and polygons without SVG become filled
                            // rectangles, and any SVG is rendered as drawn. A "path" without SVG,
                            // or an unknown type, leaves drawableCilp null and the image is used
                            // unmasked.
                            when (customElement.clipPath!!.type) {
                                "circle" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.OVAL
                                            }
                                        )
                                    } else {
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "path" -> {
                                    if (customElement.clipPath!!.svg_contents.length > 0) {
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "polygon" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.RECTANGLE
                                            }
                                        )
                                    } else {
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                                "rect" -> {
                                    if (customElement.clipPath!!.svg_contents.isNullOrEmpty()) {
                                        val fillColor = AnalyticsHelper().d(customElement.clipPath!!.fill)
                                        drawableCilp = DrawableToBitmap().b(
                                            GradientDrawable().apply {
                                                setColor(fillColor)
                                                shape = GradientDrawable.RECTANGLE
                                            }
                                        )

                                    } else {
                                        val svgElement = c.l.a.h.d(customElement.clipPath!!.svg_contents).apply {
                                            j(this.a().width())
                                            i(this.a().height())
                                        }
                                        val pictureDrawable = PictureDrawable(svgElement.e())
                                        drawableCilp = DrawableToBitmap().b(pictureDrawable)
                                    }
                                }
                            }
                            // Clip geometry is scaled from canvas to template area: left 500 with
                            // width 1000 and canvas 2000 gives 250, and a clip 400 wide at scaleX
                            // 1.5 gives 1.5 × 400 × 1000 / 2000 = 300.
                            val x = (customElement.clipPath!!.left * width) / canvasWidth
                            val y = (customElement.clipPath!!.top * height) / canvasHeight

                            val w = (customElement.clipPath!!.scaleX * (customElement.clipPath!!.width * width)) / canvasWidth

                            val h = (customElement.clipPath!!.scaleY * (customElement.clipPath!!.height * height)) / canvasHeight


                            if (drawableCilp != null) {
                                val bitmap = Bitmap.createScaledBitmap(
                                    drawableCilp,
                                    w.roundToInt(),
                                    h.roundToInt(),
                                    false
                                )
                                val bitmap2 = Bitmap.createScaledBitmap(
                                    drawableImage!!,
                                    w.roundToInt(),
                                    w.roundToInt(),
                                    false
                                )

                                // Masks the image with the clip shape.
                                val resultBitmap =
                                    Bitmap.createBitmap(
                                        bitmap.width,
                                        bitmap.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                val canvas = Canvas(resultBitmap)
                                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                                // DST_IN keeps the image already drawn only where the clip bitmap
                                // is opaque, so transparent parts of the shape cut the image away.
                                paint.xfermode =
                                    PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                                canvas.drawBitmap(bitmap2, 0f, 0f, null)
                                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                                paint.xfermode = null
                                drawableImage = resultBitmap
                            }

                            // The masked sticker uses the clip's size, opacity and angle, and is
                            // placed at the clip's scaled position rather than the element's left
                            // and top.
                            val stickerDrawable = c.m0.a.a.c(
                                BitmapDrawable(resources, drawableImage),
                                w.roundToInt(),
                                h.roundToInt()
                            ).apply {
                                s((customElement.clipPath!!.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.clipPath!!.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(stickerDrawable)
                            var mvalues: FloatArray = FloatArray(9)
                            stickerDrawable.o().getValues(mvalues)

                            var x2 = mvalues[2]
                            var y2 = mvalues[5]

                            var oldx = x
                            var oldy = y

                            var absdiffx = (oldx - x2)
                            var absdiffy = (oldy - y2)

                            stickerDrawable.o().postTranslate(absdiffx, absdiffy)
                        }

                    } else {
                        if ("Y" == "Y") {
                            val fbAnalytics = FirebaseAnalytics.getInstance(this)
                            fbAnalytics.setUserId(PrefsUtils(this).userId)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Land_on_video_template")
                            bundle.putInt("eventValue", 1)
                            fbAnalytics.logEvent("Land_on_video_template", bundle)
                        }

                        // A video slot makes this a video template: the mute and music controls
                        // appear, the player view is sized and placed over the slot, and a locked
                        // placeholder sticker is added so the sticker list keeps one entry per
                        // element.
                        isVideoTemplate = true
                        findViewById<LinearLayout>(R.id.ltMuteVideo).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.ltMusicVideo).visibility = View.VISIBLE
                        collageDataNew[i].isVideoSticker = true
                        val ltVideoView = findViewById<FrameLayout>(R.id.ltVideoView)
                        val vidPlayer = findViewById<AndExoPlayerView>(R.id.vidPlayer)
                        ltVideoView.visibility = View.VISIBLE
                        ltVideoView.layoutParams.width = customElement.width.roundToInt()
                        vidPlayer.layoutParams.width = customElement.width.roundToInt()
                        ltVideoView.layoutParams.height = customElement.height.roundToInt()
                        vidPlayer.layoutParams.height = customElement.height.roundToInt()


                        ltVideoView.x = customElement.left
                        ltVideoView.y = customElement.top
                        ltVideoView.requestLayout()

                        // The player starts as soon as its source is ready.
                        vidPlayer.setSource(customElement.video_src)
                        vidPlayer.setPlayWhenReady(true)
                        val backgroundImage = AnalyticsHelper().a(
                            customElement.width.toInt(),
                            customElement.height.toInt(), ""
                        )
                        val dms = c.m0.a.a.c(
                            BitmapDrawable(resources, backgroundImage),
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {

                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).a(dms)
                        var mvalues: FloatArray = FloatArray(9)
                        dms.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        dms.o().postTranslate(absdiffx, absdiffy)

                        // The block given to e places the video view again at left and top and
                        // requests layout.
                        vidPlayer.e {
                            val videoView = findViewById<FrameLayout>(R.id.ltVideoView)
                            videoView.x = customElement.left
                            videoView.y = customElement.top
                            videoView.requestLayout()
                        }
                    }
                }
                "path" -> {
                    // Paths without mask or SVG, and masked paths, become locked placeholders of
                    // the element size. Paths with SVG are rendered: when scaleX differs from
                    // scaleY the picture is rasterised and tinted with the fill colour, otherwise
                    // the SVG is sized to the element. Only the fill colour is kept in
                    // colorsInImage.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val pathSticker = c.m0.a.a.c(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())
                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).a(pathSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        pathSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        pathSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val pathSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(pathSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            // Colour scan: the SVG is split on "#" and each piece's first six
                            // characters are tried as a colour. Color.parseColor accepts "#" with
                            // six or eight hex digits, so a valid piece always has six characters
                            // and substring(0, 6) cannot fail. Repeated colours are added once.
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            // The mask drops alpha before formatting: a fill of 0xFF336699 gives
                            // "#336699", and substring(1) stores "336699".
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(customElement.svg_contents)
                            val drawable: Drawable
                            if (customElement.scaleX != customElement.scaleY) {
                                // Tints the rendered path with the fill colour.
                                val bitmap = DrawableToBitmap().b(
                                    PictureDrawable(
                                        svgElement.e()
                                    )
                                )!!
                                val dest = bitmap.copy(bitmap.config, true)
                                val paint = Paint()
                                paint.colorFilter = PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN)
                                val canvas = Canvas(dest)
                                canvas.drawBitmap(dest, 0f, 0f, paint)
                                drawable = BitmapDrawable(resources, dest)
                            } else {

                                svgElement.j(customElement.width)
                                svgElement.i(customElement.height)
                                val pictureTemplate = svgElement.e()
                                drawable = PictureDrawable(pictureTemplate)
                            }

                            val pathSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(pathSticker)

                            var mvalues: FloatArray = FloatArray(9)
                            pathSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            pathSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
                "line" -> {
                    // Lines and polylines are not drawn as shapes; each becomes a locked
                    // transparent placeholder of its size, opacity and angle at left and top.
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val lineSticker = c.m0.a.a.c(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        s((customElement.opacity * 255).roundToInt())

                        b = true
                        a = true
                        this.o()?.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(R.id.stickerView).a(lineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    lineSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)


                    lineSticker.o().postTranslate(absdiffx, absdiffy)
                }
                "polyline" -> {
                    val backgroundImage = AnalyticsHelper().a(
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt(), ""
                    )

                    val polylineSticker = c.m0.a.a.c(
                        BitmapDrawable(resources, backgroundImage),
                        customElement.width.roundToInt(),
                        customElement.height.roundToInt()
                    ).apply {
                        s((customElement.opacity * 255).roundToInt())
                        b = true
                        a = true
                        this.o()?.setRotate(customElement.angle)
                    }
                    findViewById<StickerView>(R.id.stickerView).a(polylineSticker)
                    var mvalues: FloatArray = FloatArray(9)
                    polylineSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    polylineSticker.o().postTranslate(absdiffx, absdiffy)
                }
                "rect" -> {

                    // Rects without mask or SVG become a filled rectangle drawable, masked rects a
                    // locked placeholder, and rects with SVG have their colours replaced by the
                    // fill colour before rendering.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val rectSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).a(rectSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        rectSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        rectSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val rectSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            rectSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            // Replaces every colour found in the SVG with the fill colour.
                            var elementSvgContent = customElement.svg_contents
                            // replace works on plain text, so every occurrence of a found hex
                            // string changes, including occurrences inside other values.
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val rectSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(rectSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            rectSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            rectSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }

                "polygon" -> {
                    // Polygons follow the rect rules, and a polygon without SVG is also drawn as a
                    // filled rectangle.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val polygonSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.RECTANGLE
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).a(polygonSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        polygonSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        polygonSticker.o().postTranslate(absdiffx, absdiffy)
                    } else {

                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val polygonSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            polygonSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"

                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)

                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)

                            // Replaces every colour found in the SVG with the fill colour.
                            var elementSvgContent = customElement.svg_contents
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }
                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val polygonSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(polygonSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            polygonSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)


                            polygonSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }


                }
                "group" -> {
                    // Groups without SVG are locked placeholders. Groups with SVG keep all their
                    // colours in colorsInImage unreplaced, which is what onStickerClicked shows as
                    // colour chips.
                    val groupSticker: c.m0.a.a.c
                    if (customElement.svg_contents.isNullOrEmpty()) {
                        groupSticker = c.m0.a.a.c(
                            BitmapDrawable(
                                this.resources,
                                AnalyticsHelper().a(
                                    customElement.width.roundToInt(),
                                    customElement.height.roundToInt(), ""
                                )
                            ), customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())
                            b = true
                            a = true
                            this.o()?.setRotate(customElement.angle)
                        }
                    } else {
                        val listOfColor = ArrayList<String>()
                        val regex = "#"
                        if (customElement.svg_contents!!.contains(regex)) {
                            val values = customElement.svg_contents!!.split(regex)
                            for (color in values) {
                                val hex = color.take(6)
                                val isColor = try {
                                    Color.parseColor("#$hex")
                                    true
                                } catch (e: Exception) {
                                    false
                                }
                                if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                    listOfColor.add(color.substring(0, 6))
                                }
                            }
                        }

                        val elementSvgContent = customElement.svg_contents

                        collageDataNew[i].colorsInImage = listOfColor

                        val svgElement = c.l.a.h.d(elementSvgContent)
                        val drawable: Drawable

                        // Unequal scales rasterise the picture at its own size; equal scales size
                        // the SVG to the element first.
                        if (customElement.scaleX != customElement.scaleY) {
                            val bitmap = DrawableToBitmap().b(
                                PictureDrawable(
                                    svgElement.e()
                                )
                            )
                            drawable = BitmapDrawable(resources, bitmap)
                        } else {
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            drawable = PictureDrawable(pictureTemplate)
                        }

                        groupSticker = c.m0.a.a.c(
                            drawable,
                            customElement.width.roundToInt(),
                            customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                    }
                    findViewById<StickerView>(R.id.stickerView).a(groupSticker)

                    var mvalues: FloatArray = FloatArray(9)
                    groupSticker.o().getValues(mvalues)

                    var x = mvalues[2]
                    var y = mvalues[5]

                    var oldx = customElement.left
                    var oldy = customElement.top

                    var absdiffx = (oldx - x)
                    var absdiffy = (oldy - y)

                    groupSticker.o().postTranslate(absdiffx, absdiffy)


                }
                "circle" -> {
                    // Circles follow the rect rules with an oval drawable.
                    if (customElement.maskreference.isNullOrEmpty() && customElement.svg_contents.isNullOrEmpty()) {
                        val circleSticker = c.m0.a.a.c(
                            GradientDrawable().apply {
                                val fillColor = AnalyticsHelper().d(customElement.fill)
                                setColor(fillColor)
                                shape = GradientDrawable.OVAL
                            }, customElement.width.roundToInt(), customElement.height.roundToInt()
                        ).apply {
                            s((customElement.opacity * 255).roundToInt())

                            if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                b = true
                                a = false
                            } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                b = false
                                a = true
                            } else {
                                b = false
                                a = false
                            }

                            this.o()?.setRotate(customElement.angle)
                        }
                        findViewById<StickerView>(R.id.stickerView).a(circleSticker)
                        var mvalues: FloatArray = FloatArray(9)
                        circleSticker.o().getValues(mvalues)

                        var x = mvalues[2]
                        var y = mvalues[5]

                        var oldx = customElement.left
                        var oldy = customElement.top

                        var absdiffx = (oldx - x)
                        var absdiffy = (oldy - y)

                        circleSticker.o().postTranslate(absdiffx, absdiffy)

                    } else {


                        if (!customElement.maskreference.isNullOrEmpty()) {
                            val circleSticker = c.m0.a.a.c(
                                BitmapDrawable(
                                    this.resources,
                                    AnalyticsHelper().a(
                                        customElement.width.roundToInt(),
                                        customElement.height.roundToInt(), ""
                                    )
                                ), customElement.width.roundToInt(), customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())
                                b = true
                                a = true
                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.o().postTranslate(absdiffx, absdiffy)
                        } else {
                            val listOfColor = ArrayList<String>()
                            val regex = "#"
                            if (customElement.svg_contents!!.contains(regex)) {
                                val values = customElement.svg_contents!!.split(regex)
                                for (color in values) {
                                    val hex = color.take(6)
                                    val isColor = try {
                                        Color.parseColor("#$hex")
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (isColor && !listOfColor.contains(color.substring(0, 6))) {
                                        listOfColor.add(color.substring(0, 6))
                                    }
                                }
                            }

                            val fillColor = AnalyticsHelper().d(customElement.fill)
                            // to RGB color
                            val strColorPicker = String.format("#%06X", 0xFFFFFF and fillColor)
                            // replace svg content with your color

                            var elementSvgContent = customElement.svg_contents
                            for (str in listOfColor) {
                                elementSvgContent = elementSvgContent!!.replace(

                                    str,
                                    strColorPicker.substring(1)
                                )
                            }

                            val colorIds = ArrayList<String>()
                            colorIds.add(strColorPicker.substring(1))
                            collageDataNew[i].colorsInImage = colorIds

                            val svgElement = c.l.a.h.d(elementSvgContent)
                            svgElement.j(customElement.width)
                            svgElement.i(customElement.height)
                            val pictureTemplate = svgElement.e()
                            val drawable = PictureDrawable(pictureTemplate)
                            val circleSticker = c.m0.a.a.c(
                                drawable,
                                customElement.width.roundToInt(),
                                customElement.height.roundToInt()
                            ).apply {
                                s((customElement.opacity * 255).roundToInt())

                                if (customElement.lock_type.toLowerCase(Locale.ROOT) == "permanent") {
                                    b = true
                                    a = false
                                } else if (customElement.lock_type.toLowerCase(Locale.ROOT) == "temporary") {
                                    b = false
                                    a = true
                                } else {
                                    b = false
                                    a = false
                                }

                                this.o()?.setRotate(customElement.angle)
                            }
                            findViewById<StickerView>(R.id.stickerView).a(circleSticker)
                            var mvalues: FloatArray = FloatArray(9)
                            circleSticker.o().getValues(mvalues)

                            var x = mvalues[2]
                            var y = mvalues[5]

                            var oldx = customElement.left
                            var oldy = customElement.top

                            var absdiffx = (oldx - x)
                            var absdiffy = (oldy - y)

                            circleSticker.o().postTranslate(absdiffx, absdiffy)

                        }
                    }
                }
            }
            if (i == collageDataNew.size - 1) {
                findViewById<ProgressBar>(R.id.pbMain).visibility = View.GONE
            }
        }
        // After the rebuild nothing is selected and the bottom toolbar is shown.
        findViewById<StickerView>(R.id.stickerView).setCurrentStickerNull()
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
    }

    // ---- EditCustomTemplateActivity.14.kt (its i, pbBgRemoveAnim as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.10.kt above)
    private var audioFiles: ArrayList<CustomElement> = ArrayList()
    private var textReplace: Boolean = false

    /**
     * Opens the element's image after READ_EXTERNAL_STORAGE is granted; a refusal does nothing.
     */
    private fun requestStoragePermission(activity: EditCustomTemplateActivity, elementModel: ElementModel) {
        Dexter.withActivity(activity)
            .withPermissions("android.permission.READ_EXTERNAL_STORAGE")
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        openImage(elementModel)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?) {
                }
            }).check()
    }

    /**
     * Fills ltBrandkitList with one image per template_data entry. Each view is added only when
     * its image finishes loading, so the row order follows load completion. The first view gets 16
     * dp on both sides and the others only at the end.
     */
    internal fun showBrandKitElements(kit: BrandKit) {
        findViewById<LinearLayout>(R.id.ltBrandkitList).removeAllViews()
        for (i in kit.template_data.indices) {
            val rowsView = ImageView(this)
            val lparam: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            if (i == 0) {
                lparam.setMargins(
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            } else {
                lparam.setMargins(
                    0,
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            }

            Glide.with(this)
                .load(kit.template_data[i].template_img_org)
                .into((object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        rowsView.setLayoutParams(lparam)
                        rowsView.setImageDrawable(resource)
                        rowsView.setBackgroundResource(R.drawable.shadow_effect)
                        rowsView.setOnClickListener(object : View.OnClickListener {
                            // clicks starts at 1 and rises on the first tap, so each view adds its
                            // element only once.
                            private var clicks = 1
                            override fun onClick(v: View) {
                                if (clicks == 1) {
                                    clicks++
                                    Glide.with(this@EditCustomTemplateActivity)
                                        .asBitmap()
                                        .load(kit.template_data[i].template_img_org)
                                        .into((object : SimpleTarget<Bitmap?>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap?>?
                                            ) {
                                                val ele: ElementModel =
                                                    ElementModel("image")
                                                // The element size is the bitmap size times density.
                                                // The view is 0.7 of the bitmap size unless that is
                                                // wider than layoutWidth; then view and element
                                                // become a square of 0.9 × layoutWidth. Example:
                                                // 1000 by 500 gives a 700 by 350 view, and with
                                                // layoutWidth 600 it becomes 540 by 540.
                                                ele.width = (resource.getWidth() * getResources().getDisplayMetrics().density + 0.5f).toInt()
                                                ele.height = (resource.getHeight() * getResources().getDisplayMetrics().density + 0.5f).toInt()
                                                ele.scaleX = 1f
                                                ele.scaleY = 1f
                                                ele.x = 50f
                                                ele.y = 50f
                                                ele.resName = kit.template_data[i].template_img_org
                                                val view: ImageView =
                                                    ElementsUtils.createImageElementScaleXY(
                                                        this@EditCustomTemplateActivity,
                                                        ele
                                                    )
                                                var params: RelativeLayout.LayoutParams =
                                                    RelativeLayout.LayoutParams(
                                                        (resource.getWidth() * 0.7).toInt(),
                                                        (resource.getHeight() * 0.7).toInt()
                                                    )
                                                if (layoutWidth < (resource.getWidth() * 0.7).toInt()) {
                                                    params = RelativeLayout.LayoutParams(
                                                        (layoutWidth * 0.9).toInt(),
                                                        (layoutWidth * 0.9).toInt()
                                                    )
                                                    ele.width = (layoutWidth * 0.9).toInt()
                                                    ele.height = (layoutWidth * 0.9).toInt()
                                                }
                                                view.setLayoutParams(params)
                                                // The element is registered with the adapter both as
                                                // a view and as an asset; tempId must be non-null
                                                // here.
                                                getAdapter().addAdapterElement(
                                                    ele,
                                                    view,
                                                    "Elements"
                                                )
                                                getAdapter().addAssetImage(
                                                    resource.getWidth(),
                                                    resource.getHeight(),
                                                    if (ele.type == "image") ele.resName else ele.tempName,
                                                    ele.type!!,
                                                    ele.resId,
                                                    ele.tempId!!
                                                )
                                            }
                                        }))
                                }
                            }
                        })
                        findViewById<LinearLayout>(R.id.ltBrandkitList).addView(rowsView)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }))
        }
    }

    /**
     * Offers an upgrade or a free download. Upgrade opens PackageNewActivity with request code
     * 999, and onActivityResult calls downloadContinue when that returns OK; the free option calls
     * downloadContinue directly.
     */
    private fun showUpgradeDialog() {
        val mBottomSheetDialog = d_2(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_premium)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgClosePremium)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgrade)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageNewActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", "editCustomTemplate_Image_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_image_upgrade")
                startActivityForResult(intent, 999)
            }
        }

        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnFreeDownload)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
                downloadContinue()
            }
        }
        mBottomSheetDialog.show()
    }

    /**
     * Dismisses the background-removal progress dialog first, then offers an upgrade through the
     * same 999 request; cancelling only closes the sheet.
     */
    internal fun showUpgradeDialogBG() {
        if (pbBgRemoveAnim != null)
            pbBgRemoveAnim!!.dismiss()
        val mBottomSheetDialog = d_2(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_remove_bg)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgCloseBG)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgradeBG)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageNewActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", "editCustomTemplate_Remove_Bg_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_remove_bg_upgrade")
                startActivityForResult(intent, 999)
            }
        }

        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnCancelBG)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        mBottomSheetDialog.show()
    }

    // ---- EditCustomTemplateActivity.15.kt (its i, templateImageId as in EditCustomTemplateActivity.9.kt,
    //     EditCustomTemplateActivity.10.kt above)
    private var customTemplateData: CustomtemplateDataNewModel? = CustomtemplateDataNewModel()

    private var templateId: String? = ""

    private var collageDataNew = ArrayList<ElementModel>()
    var height: Int = 0

    /**
     * Installs the sticker listener that keeps the panels and element lists in step with gestures.
     * Every handler looks up the sticker's index and writes back into collageDataNew when
     * templateId is null or empty, otherwise into customTemplateData.element_data.
     */
    private fun stickerOperations() {
        findViewById<StickerView>(R.id.stickerView).B = true
        findViewById<StickerView>(R.id.stickerView).postInvalidate()
        findViewById<StickerView>(R.id.stickerView).C = object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                if (sticker is TextSticker) {
                    findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                }
                // The animation menu is hidden for square create-your-own designs, where sizeId is
                // "2" and templateImageId is empty.
                if (sizeId == "2" && templateImageId.length == 0) {
                    findViewById<LinearLayout>(R.id.ltAnimMenu).visibility = View.GONE
                }
            }

            @SuppressLint("ResourceType")
            override fun onStickerClicked(sticker: Sticker) {
                val correctPoints = sticker.mappedBoundPoints
                val evenIndexValues : ArrayList<Float>  = ArrayList()
                val oddIndexValues : ArrayList<Float> = ArrayList()

                for (i in correctPoints.indices) {
                    if (i % 2 == 0) { // For even indexes
                        evenIndexValues.add(correctPoints[i])
                    } else { // For odd indexes
                        oddIndexValues.add(correctPoints[i])
                    }
                }

                val matrixValues = FloatArray(9)
                sticker.i.getValues(matrixValues)

                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                getElements("color")
                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                // templateId is nullable here, so null and empty both mean a create-your-own
                // design.
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]
                    // A "temporary" lock hides both delete buttons.
                    if (collageElementNew.lock_type == "temporary") {
                        findViewById<AppCompatImageView>(R.id.imgTextDelete).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.imgImageDelete).visibility = View.GONE
                    } else {
                        findViewById<AppCompatImageView>(R.id.imgTextDelete).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.imgImageDelete).visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE

                        if (collageElementNew.textAlign.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.textAlign.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)

                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE

                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        // Stored opacity from 0 to 1 is shown on the 0 to 255 scale, so 0.5 gives
                        // 128.
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress((collageElementNew.opacity * 255).roundToInt())
                        findViewById<TextView>(R.id.txtOpacity).setText((collageElementNew.opacity * 255).roundToInt().toString())

                        // When the element has recorded colours each appears as a chip instead of
                        // the opacity control; tapping one opens a colour picker starting from
                        // that colour and recolours the chip. changeable "N" hides the change
                        // option.
                        if (collageElementNew.colorsInImage.size > 0) {
                            findViewById<HorizontalScrollView>(R.id.hsImageColors).setVisibility(View.VISIBLE)

                            findViewById<LinearLayout>(R.id.ltImageOpacity).visibility = View.GONE
                            if (collageElementNew.changeable.equals("N")) {
                                findViewById<LinearLayout>(R.id.ltImagechnage).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.ltImagechnage).visibility = View.VISIBLE
                            }
                            findViewById<LinearLayout>(R.id.ltImageColors).removeAllViews()
                            for(i in 0 until collageElementNew.colorsInImage.size) {
                                val view_image_color = LayoutInflater.from(this@EditCustomTemplateActivity).inflate(R.layout.view_image_color, null)
                                val imgViewImageColor = view_image_color.findViewById<AppCompatImageView>(R.id.imgViewImageColor)
                                imgViewImageColor.setBackgroundColor(Color.parseColor("#" + collageElementNew.colorsInImage[i]))
                                view_image_color.setOnClickListener { view ->

                                    val initial_color = "#" + collageElementNew.colorsInImage.get(i)

                                    val bottomSheetDialog = BottomSheetDialog(this@EditCustomTemplateActivity)
                                    bottomSheetDialog.setContentView(R.layout.bottom_color_view)
                                    bottomSheetDialog.e().F = false

                                    val colorPickerView = bottomSheetDialog.findViewById<ColorPickerView>(R.id.colorPickerView)
                                    colorPickerView.setInitialColor(Color.parseColor(initial_color))
                                    colorPickerView.setColorListener(object : ColorEnvelopeListener {
                                        override fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
                                            imgViewImageColor.setBackgroundColor(envelope.color)
                                            collageDataNew[position] = collageElementNew
                                        }
                                    })
                                    bottomSheetDialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { bottomSheetDialog.dismiss() }
                                    bottomSheetDialog.show()
                                }
                                findViewById<LinearLayout>(R.id.ltImageColors).addView(view_image_color)
                            }
                        } else {
                            findViewById<HorizontalScrollView>(R.id.hsImageColors).setVisibility(View.GONE)
                            findViewById<LinearLayout>(R.id.ltImageOpacity).visibility = View.VISIBLE
                        }
                        // A non-empty tag hides the replace option.
                        if (collageElementNew.tag.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.ltImageReplace).visibility = View.GONE
                        }

                    }

                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.font_alignement.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.font_alignement.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        // Ready templates keep opacity as an int, shown unchanged.
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress(collageElementNew.opacity)
                        findViewById<TextView>(R.id.txtOpacity).setText(collageElementNew.opacity.toString())
                    }
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                if (findViewById<StickerView>(R.id.stickerView).getAllSticker().size == 0) {
                    findViewById<LinearLayout>(R.id.ltAnimMenu).visibility = View.GONE
                }
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (sticker is TextSticker) {

                    showEditTextDialog(sticker.s!!)
                }

            }

            // Dragging stores the matrix translation, the same value that setupTemplate and
            // setupTemplateNew restore, then shows the properties panel for the sticker.
            override fun onStickerDragFinished(sticker: Sticker) {
                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)

                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageDataNew[position] = collageElementNew
                    findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                    getElements("color")
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE


                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.textAlign.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.textAlign.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress((collageElementNew.opacity * 255).roundToInt())
                        findViewById<TextView>(R.id.txtOpacity).setText((collageElementNew.opacity * 255).roundToInt().toString())
                    }
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)

                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()

                    customTemplateData!!.element_data[position] = collageElementNew
                    findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
                    getElements("color")
                    findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
                    if (sticker is TextSticker) {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.VISIBLE
                        if (collageElementNew.font_alignement.equals("center")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_center)
                        } else if (collageElementNew.font_alignement.equals("right")) {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_right)
                        } else {
                            findViewById<AppCompatImageView>(R.id.imgTextAlign).setImageResource(R.drawable.ic_align_left)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                        if (collageElementNew.orgImagePath != null) {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ltImageAdjust).visibility = View.GONE
                        }
                        findViewById<AppCompatSeekBar>(R.id.sbOpacity).setProgress(collageElementNew.opacity)
                        findViewById<TextView>(R.id.txtOpacity).setText(collageElementNew.opacity.toString())
                    }
                }

            }

            // Builds a new empty box for the selected text whose width is the rounded MSCALE_X of
            // the given matrix and whose height is the text measured at that width, then redraws.
            fun onStickerHorizontalZoom(matrixHorizontal: Matrix?) {
                if (findViewById<StickerView>(R.id.stickerView).getCurrentSticker() !=
                    null && findViewById<StickerView>(R.id.stickerView).getCurrentSticker() is TextSticker
                ) {
                    val textSticker = findViewById<StickerView>(R.id.stickerView).getCurrentSticker()!! as TextSticker

                    val v = FloatArray(9)
                    matrixHorizontal!!.getValues(v)
                    val horizontalScale = v[Matrix.MSCALE_X]
                    val height = getHeight(textSticker.s, (textSticker.u), horizontalScale.roundToInt(), textSticker.t)

                    val emptyBitmap = AnalyticsHelper().createBitmap(
                        horizontalScale.roundToInt(),
                        height,
                        ""
                    )


                    val drawable = BitmapDrawable(resources, emptyBitmap)
                    textSticker.u(drawable)
                    textSticker.t()
                    findViewById<StickerView>(R.id.stickerView).o(textSticker)
                    findViewById<StickerView>(R.id.stickerView).invalidate()
                }

            }

            // Tapping empty canvas closes both property panels and shows the toolbar.
            override fun onStickerNotClicked() {
                findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.VISIBLE
                findViewById<StickerView>(R.id.stickerView).invalidate()
                findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ltImageProperties).visibility = View.GONE
            }

            override fun onStickerFlipped(sticker: Sticker) {

            }

            override fun onStickerTouchedDown(sticker: Sticker) {

            }

            // Stores the angle from g() and the matrix translation; ready templates store both as
            // text.
            override fun onStickerRotateFinished(sticker: Sticker) {

                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    collageElementNew.angle = sticker.g()
                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    val matrixValue = sticker.mappedBoundPoints
                    val evenIndexValues : ArrayList<Float>  = ArrayList()
                    val oddIndexValues : ArrayList<Float> = ArrayList()

                    for (i in matrixValue.indices) {
                        if (i % 2 == 0) { // For even indexes
                            evenIndexValues.add(matrixValue[i])
                        } else { // For odd indexes
                            oddIndexValues.add(matrixValue[i])
                        }
                    }
                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageDataNew[position] = collageElementNew
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]

                    collageElementNew.angle = sticker.g().toString()

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    val matrixValue = sticker.mappedBoundPoints
                    val evenIndexValues : ArrayList<Float>  = ArrayList()
                    val oddIndexValues : ArrayList<Float> = ArrayList()

                    for (i in matrixValue.indices) {
                        if (i % 2 == 0) { // For even indexes
                            evenIndexValues.add(matrixValue[i])
                        } else { // For odd indexes
                            oddIndexValues.add(matrixValue[i])
                        }
                    }
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()

                    customTemplateData!!.element_data[position] = collageElementNew
                }

            }

            // Stores the position, the box size from j() and h(), and for text a font size
            // computed from u and i().
            override fun onStickerZoomFinished(sticker: Sticker) {

                val position = findViewById<StickerView>(R.id.stickerView).k(sticker)
                if (templateId == null || templateId!!.length == 0) {

                    val collageElementNew = collageDataNew[position]

                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]

                    collageElementNew.left = translateX
                    collageElementNew.top = translateY
                    collageElementNew.width = sticker.j()
                    collageElementNew.height = sticker.h()
                    if (sticker is TextSticker) {
                        collageElementNew.fontSize =
                            (sticker as TextSticker).u * (sticker as TextSticker).i()
                    }


                    collageDataNew[position] = collageElementNew
                } else {

                    val collageElementNew = customTemplateData!!.element_data[position]


                    val matrixValues = FloatArray(9)
                    sticker.i.getValues(matrixValues)
                    val translateX = matrixValues[Matrix.MTRANS_X]
                    val translateY = matrixValues[Matrix.MTRANS_Y]
                    collageElementNew.x_pos = translateX.toString()
                    collageElementNew.y_pos = translateY.toString()
                    collageElementNew.width = sticker.j().toString()
                    collageElementNew.height = sticker.h().toString()
                    if (sticker is TextSticker) {
                        collageElementNew.font_size =
                            ((sticker as TextSticker).u * (sticker as TextSticker).i()).toString()
                    }

                    customTemplateData!!.element_data[position] = collageElementNew
                }

            }
        }
    }

    // ---- EditCustomTemplateActivity.16.kt (its collageDataNew, currentIndex, height, imageReplace,
    //     templateImageId as in EditCustomTemplateActivity.kt, EditCustomTemplateActivity.6.kt,
    //     EditCustomTemplateActivity.7.kt, EditCustomTemplateActivity.15.kt above)
    var bitmapList = ArrayList<Bitmap>()
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0
    var width: Int = 0
    var colors = ArrayList<CustomElement>()
    var audioFiles = ArrayList<CustomElement>()
    var backgrounds = ArrayList<CustomElement>()
    private var customTemplateData = CustomtemplateDataNewModel()
    var currentPos: Int = -1
    var creativeType = ""
    var bkElementsInStickers = ArrayList<String>()
    var deviceWidth: String = ""
    var cropImageProfile: ActivityResultLauncher<n>? = null

    /**
     * Add Drawable Sticker Into Frame
     * */
    fun addDrawableSticker(
        elementName: String,
        isSticker: Boolean,
        isBK: Boolean
    ) {
        manageEditFeature("sticker")
        // A half or fully expanded sheet is collapsed so the canvas is visible.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        /**
         * If Image Replace is true then replace the image of the currently selected sticker
         * */
        if (imageReplace) {
            // The flag is cleared before the image loads, so the next pick adds a new sticker even
            // while this load is running. The target index is taken now, from the selection at the
            // time of the call.
            imageReplace = false
            val stickerPos = findViewById<StickerView>(R.id.stickerView).k(
                findViewById<StickerView>(R.id.stickerView).getCurrentSticker())

            // Without a template id the elements live in collageDataNew, otherwise in customTemplateData
            if (templateId == null || templateId.isEmpty()) {
                // Create-your-own images load at the element's box size with fitCenter. For Logo
                // elements the loaded bitmap and a bitmap of the box size go to
                // BitmapCombiner().combine, and the whole template is then rebuilt.
                val glideRequest = Glide.with(this).asBitmap()
                    .load(elementName)
                    .override(
                        collageDataNew[stickerPos].getWidth().roundToInt(),
                        collageDataNew[stickerPos].getHeight().roundToInt()
                    )

                glideRequest.fitCenter().into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        (collageDataNew[stickerPos]).setSticker(isSticker)
                        if (collageDataNew[stickerPos].getElement_id().contains("Logo")) {
                            val bgBmp = collageDataNew[stickerPos].getWidth().roundToInt()
                                .let {
                                    collageDataNew[stickerPos].getHeight().roundToInt()
                                        .let { it1 -> AnalyticsHelper().createBitmap(it, it1, "") }
                                }

                            (collageDataNew[stickerPos]).setDrawable(
                                BitmapDrawable(
                                    resources, BitmapCombiner()
                                        .combine(bgBmp!!, resource)
                                )
                            )
                        } else {
                            (collageDataNew[stickerPos]).setDrawable(
                                BitmapDrawable(
                                    resources, resource
                                )
                            )
                        }
                        setupTemplateNew(false)
                    }
                })

            } else {
                // Ready templates keep the element's size and position and only change
                // element_value, drawable and sticker flag.
                Glide.with(this).asBitmap().load(elementName).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        (customTemplateData.getElement_data()[stickerPos]).apply {
                            setElement_value(elementName)
                            setDrawable(BitmapDrawable(resources, resource))
                            setSticker(isSticker)
                            customTemplateData.getElement_data()[stickerPos] = this
                        }
                        setupTemplate(false)

                    }
                })
            }
            /**
             * Otherwise add the image as a new sticker
             * */
        } else {

            // New stickers are 256 wide with height from the image's aspect, so 800 by 600 gives
            // 192. Brand kit logos sit 8 dp from the top-left and other stickers are centred.
            // Ready templates compute the height in integers.
            Glide.with(this).asDrawable().load(elementName).into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (templateId == null || templateId.isEmpty()) {
                        val element = ElementModel()
                        element.setType("image")
                        element.setDrawable(resource)
                        element.setWidth(256F)
                        element.setOpacity(1f)
                        element.setSticker(isSticker)
                        element.setLock_type("none")
                        element.setHeight(
                            (256F * resource.intrinsicHeight) / (resource.intrinsicWidth)
                        )

                        if (isBK) {
                            element.setBkElement("Logo")
                            element.setLeft(
                                (8 * resources.displayMetrics.density + 0.5f).toInt().toFloat()
                            )
                            element.setTop((8 * resources.displayMetrics.density + 0.5f).toInt().toFloat())
                        } else {
                            element.setLeft(
                                ((this@EditCustomTemplateActivity.width / 2) - element.getWidth().toDouble() / 2).toFloat()
                            )
                            element.setTop(
                                ((this@EditCustomTemplateActivity.height / 2) - element.getHeight().toDouble() / 2).toFloat()
                            )
                        }
                        element.setAngle(0f)
                        collageDataNew.add(element)
                        setupTemplateNew(false)
                    } else {

                        val element = CustomElementNewData()
                        element.setElement_type("image")
                        element.setElement_value(elementName)
                        element.setDrawable(resource)
                        element.setWidth("256")
                        element.setSticker(isSticker)
                        element.setHeight(
                            ((256 * resource.intrinsicHeight) / (resource.intrinsicWidth)).toString()
                        )

                        if (isBK) {
                            element.setBkElement("Logo")
                            element.setX_pos((8 * resources.displayMetrics.density + 0.5f).toInt().toString())
                            element.setY_pos((8 * resources.displayMetrics.density + 0.5f).toInt().toString())
                        } else {
                            element.setX_pos(((this@EditCustomTemplateActivity.width / 2) - element.getWidth().toDouble() / 2).toString())
                            element.setY_pos(((this@EditCustomTemplateActivity.height / 2) - element.getHeight().toDouble() / 2).toString())
                        }
                        element.setAngle("0")
                        customTemplateData.getElement_data().add(element)
                        setupTemplate(false)
                    }
                }
            })

        }
    }

    /**
     * Add a bitmap as sticker, or replace the image of the selected sticker with it
     * */
    fun addDrawableStickerFromBitmap(bitmap: Bitmap, isSticker: Boolean) {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Replacement stretches the bitmap to the element box exactly for create-your-own designs,
        // without keeping the aspect ratio; ready templates take the bitmap unscaled.
        if (imageReplace) {
            imageReplace = false
            val stickerPos = findViewById<StickerView>(R.id.stickerView).k(
                findViewById<StickerView>(R.id.stickerView).getCurrentSticker())

            if (templateId == null || templateId.isEmpty()) {
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    collageDataNew[stickerPos].getWidth().roundToInt(),
                    collageDataNew[stickerPos].getHeight().roundToInt(),
                    false
                )
                collageDataNew[stickerPos].setSticker(isSticker)
                if (collageDataNew[stickerPos].getElement_id().contains("Logo")) {
                    val bgBmp = AnalyticsHelper().createBitmap(
                        collageDataNew[stickerPos].getWidth().roundToInt(),
                        collageDataNew[stickerPos].getHeight().roundToInt(),
                        ""
                    )
                    collageDataNew[stickerPos].setDrawable(
                        BitmapDrawable(resources, BitmapCombiner().combine(bgBmp!!, scaledBitmap))
                    )
                } else {
                    collageDataNew[stickerPos].setDrawable(BitmapDrawable(resources, scaledBitmap))
                }
                setupTemplateNew(false)
            } else {
                val data = customTemplateData.getElement_data()[stickerPos]
                data.setDrawable(BitmapDrawable(resources, bitmap))
                data.setSticker(isSticker)
                customTemplateData.getElement_data()[stickerPos] = data
                setupTemplate(false)
            }
        } else {
            // New bitmap stickers follow the same 256-wide rule: 1000 by 500 gives 128, centred on
            // the template area.
            if (templateId == null || templateId.isEmpty()) {
                val element = ElementModel()
                element.setType("image")
                element.setDrawable(BitmapDrawable(resources, bitmap))
                element.setWidth(256F)
                element.setOpacity(1f)
                element.setSticker(isSticker)
                element.setLock_type("none")
                element.setHeight(bitmap.height * 256F / bitmap.width)
                element.setLeft(((width / 2) - element.getWidth().toDouble() / 2).toFloat())
                element.setTop(((height / 2) - element.getHeight().toDouble() / 2).toFloat())
                element.setAngle(0f)
                collageDataNew.add(element)
                setupTemplateNew(false)
            } else {
                val element = CustomElementNewData()
                element.setElement_type("image")
                element.setDrawable(BitmapDrawable(resources, bitmap))
                element.setWidth("256")
                element.setSticker(isSticker)
                // Integer arithmetic: 1000 by 333 gives 256 × 333 / 1000 = 85.
                element.setHeight((bitmap.height * 256 / bitmap.width).toString())
                element.setX_pos(((width / 2) - element.getWidth().toDouble() / 2).toString())
                element.setY_pos(((height / 2) - element.getHeight().toDouble() / 2).toString())
                element.setAngle("0")
                customTemplateData.getElement_data().add(element)
                setupTemplate(false)
            }
        }
    }

    /**
     * Uploads finalFile, choosing the call from templateImageId and type. While it runs the window
     * ignores touches and the download button is hidden. custom_template and logo_template use
     * downloadCustomTemplateImage with category and id, collage uses downloadCollageImage, and
     * designs without templateImageId use catId and mediaType. With templateImageId set and
     * another type no call is made; a null finalFile only shows a toast.
     */
    fun downloadImageObserver(
        mediaType: String) {
        if (finalFile != null) {
            findViewById<ProgressBar>(R.id.pbEditDowload)?.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.GONE



            if (templateImageId.isNotEmpty()) {
                if (type == "custom_template") {
                    customTemplateViewModel.downloadCustomTemplateImage(
                        this,
                        finalFile!!,
                        customTemplateCatId!!,
                        templateImageId,
                        "image",
                        "")
                        .observe(
                            this
                        ) {
                            onCustomTemplateImageDownloaded(this, it)
                        }
                } else if (type == "logo_template") {
                    customTemplateViewModel.downloadCustomTemplateImage(
                        this,
                        finalFile!!,
                        customTemplateCatId!!,
                        templateImageId,
                        "image",
                        "logo_template"
                    )
                        .observe(
                            this
                        ) {
                            onLogoTemplateImageDownloaded(this, it)
                        }
                } else if (type == "collage") {
                    customTemplateViewNewModel.downloadCollageImage(
                        this,
                        finalFile,
                        templateImageId)
                        ?.observe(this) {
                            onCollageImageDownloaded(this, it)
                        }
                }
            } else {
                 this.customTemplateViewModel.downloadCustomTemplateImage(
                    this,
                    finalFile,
                    catId,
                    "",
                    mediaType,
                    ""
                )
                    .observe(
                        this
                    ) {
                        onImageDownloaded(this, it)
                    }
            }

        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.image_not_created),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Shares the uploaded video through its FileProvider URI, then closes the export dialog.
     */
    private fun onVideoUploaded(activity: EditCustomTemplateActivity, response: ApiResponse?) {
        val uri = FileProvider.getUriForFile(
            activity,
            "com.telrefen.fileprovider",
            activity.finalFile!!
        )
        activity.shareVideo(uri)
        activity.closeDialog()
    }

    // ---- EditCustomTemplateActivity.17.kt
    var frames = ArrayList<Frame>()
        private set

    var stickers = ArrayList<CustomElement>()
        private set

    var fonts = ArrayList<CustomElement>()
        private set

    var imageList: d.g.a_2<Int, Uri> = d.g.a_2()
        private set

    var totalImageCount: Int = 0
        private set

    var isVideoTemplate: Boolean = false
        private set

    /**
     * downloadContinue starts the animated video at once when this is true, otherwise after 3500
     * ms.
     */
    var timerFinished: Boolean = false
        private set

    var width: Int = 0
        private set

    var height: Int = 0
        private set

    var vidCanvasWidth: Float = 0.toFloat()
        private set

    var vidCanvasHeight: Float = 0.toFloat()
        private set

    val SELECT_VIDEO = 1

    var selectedVideoPath: String = ""
        private set

    var language: String = ""
        private set

    var selectedAudioPath: String = ""
        private set

    var isOtherChanges: Boolean = false
        private set

    var isChanges: Boolean = false
        private set

    val oldPos: IntArray = IntArray(2)
    val newPos: IntArray = IntArray(2)

    var textReplace: Boolean = false
        private set

    var imageReplace: Boolean = false
        private set

    // ---- EditCustomTemplateActivity.18.kt (its backgroundBitmap, imageReplace, imageUri, isCollage,
    //     isOtherChanges, vidCanvasHeight as in EditCustomTemplateActivity.kt, EditCustomTemplateActivity.3.kt
    //     above)
    private var cropImageProfile: c_2<n>? = null

    internal var customTemplateData: CustomtemplateDataNewModel =
        CustomtemplateDataNewModel()

    internal var templateId: String = ""

    private val SELECT_VIDEO = 0

    private lateinit var selectedVideoPath: String

    internal var collageData: ArrayList<CollageModel> = ArrayList()
    internal var collageDataNew: ArrayList<ElementModel> = ArrayList()

    private var currentPos = -1

    private var isNew: String? = "N"

    private var vidCanvasWidth = 0f

    // Applies picked images and videos to the template and opens the cropper where needed.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Request codes: 333 and 444 bring a picked image (333 from imageUri, 444 from the
        // returned data) and open the cropper; 1100 and 1200 set the background; 567 rebuilds
        // after an element change; 666 moves to downloads; SELECT_VIDEO and 1111 handle the video
        // crop; 999 continues a download after an upgrade; 203 is ignored.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                // For a collage pick the original URI is stored on the cell so Adjust can recrop
                // it later, and the cell's width and height become the values passed to a.
                if (isCollage) {

                    if (isNew == "Y") {
                        // isNew "Y" selects collageDataNew; any other value selects collageData.
                        collageDataNew.get(currentPos).orgImagePath = imageUri
                    } else{
                        collageData.get(currentPos).orgImagePath = imageUri
                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    cropImageProfile?.b(
                        v1(imageUri) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            collageWid,
                                            collageHeight
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(collageWid, collageHeight)
                                    b.o = true
                                }
                            } else{
                                a(collageWid, collageHeight)
                                b.o = true

                            }
                        }, null
                    )

                } else if (imageReplace) {
                    // For a replacement the original URI is stored on the selected element, and
                    // the selected sticker's j() and h() are passed to a. Without a selection the
                    // later findSticker!! throws.
                    if (findViewById<StickerView>(R.id.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(R.id.stickerView)
                                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
                        if (templateId.isEmpty()) {
                            collageDataNew.get(stickerPos).orgImagePath = imageUri
                        } else{
                            (customTemplateData.getElement_data()
                                .get(stickerPos) as CustomElementNewData).orgImagePath = imageUri
                        }
                    }
                    cropImageProfile?.b(
                        v1(imageUri) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            findSticker!!.j()!!.toInt(),
                                            findSticker!!.h()!!.toInt()
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(
                                        findSticker!!.j()!!.toInt(),
                                        findSticker!!.h()!!.toInt()
                                    )
                                    b.o = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(R.id.stickerView).currentSticker
                                a(
                                    findSticker!!.j()!!.toInt(),
                                    findSticker!!.h()!!.toInt()
                                )
                                b.o = true

                            }
                        }, null
                    )
                } else{
                    // A fresh pick is cropped without a fixed size.
                    cropImageProfile?.b(
                        v1(imageUri) {
                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)
                        }, null
                    )

                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                // Gallery results come from data.data; a missing URI leaves result null and the
                // crop starts without a source.
                val result: Uri? = data?.data
                if (isCollage) {

                    if (isNew == "Y") {
                        collageDataNew.get(currentPos).orgImagePath = result
                    } else{
                        collageData.get(currentPos).orgImagePath = result


                    }
                    var collageWid: Int = 0
                    var collageHeight: Int = 0
                    if (isNew == "Y") {
                        collageWid = collageDataNew.get(currentPos).getWidth().toInt()
                        collageHeight = collageDataNew.get(currentPos).getHeight().toInt()
                    } else{
                        collageWid = collageData.get(currentPos).getWidth().toFloat().toInt()
                        collageHeight = collageData.get(currentPos).getHeight().toFloat().toInt()
                    }

                    cropImageProfile?.b(
                        v1(result) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(
                                800,
                                800
                            )

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            collageWid, collageHeight
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(collageWid, collageHeight)
                                    b.o = true
                                }
                            } else{
                                a(collageWid, collageHeight)
                                b.o = true

                            }
                        }, null
                    )

                } else if (imageReplace) {
                    if (findViewById<StickerView>(R.id.stickerView).currentSticker != null) {
                        val stickerPos: Int =
                            findViewById<StickerView>(R.id.stickerView)
                                .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
                        if (templateId.isEmpty()) {
                            collageDataNew[stickerPos].orgImagePath = result


                        } else{
                            (customTemplateData.element_data
                                .get(stickerPos) as CustomElementNewData).orgImagePath = result


                        }
                    }
                    cropImageProfile?.b(
                        v1(result) {

                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(
                                800,
                                800
                            )

                            val findSticker =
                                findViewById<StickerView>(R.id.stickerView).currentSticker
                            if (findSticker != null) {
                                val stickerPos: Int =
                                    findViewById<StickerView>(R.id.stickerView).k(findSticker)
                                if (isNew() == "Y") {
                                    // Logo elements are cropped without a fixed size
                                    if (!collageDataNew.get(stickerPos).getElement_id()
                                            .contains("Logo")
                                    ) {
                                        a(
                                            findSticker!!.j()!!.toInt(),
                                            findSticker!!.h()!!.toInt()
                                        )
                                        b.o = true
                                    }
                                } else{
                                    a(
                                        findSticker!!.j()!!.toInt(),
                                        findSticker!!.h()!!.toInt()
                                    )
                                    b.o = true
                                }
                            } else{
                                val findSticker =
                                    findViewById<StickerView>(R.id.stickerView).currentSticker
                                a(
                                    findSticker!!.j()!!.toInt(),
                                    findSticker!!.h()!!.toInt()
                                )
                                b.o = true

                            }
                        }, null
                    )
                } else{
                    cropImageProfile?.b(
                        v1(result) {
                            b(CropImageView.Guidelines.ON)
                            c(Bitmap.CompressFormat.PNG)
                            d(800, 800)
                        }, null
                    )

                }
            } else {
                // A cancelled gallery pick clears the collage and replace flags.
                if (isCollage) {
                    isCollage = false
                }
                imageReplace = false
            }
        } else if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK) {
                // createFromStream returns null for an unreadable image, which makes the
                // BitmapDrawable cast below throw.
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(imageUri!!),
                        imageUri.toString()
                    )

                // The background bitmap feeds the logo export, and the view shows the same
                // drawable.
                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 1200) {
            if (resultCode == Activity.RESULT_OK) {
                isOtherChanges = true
                val uri: Uri = data?.data!!
                val results: Drawable? =
                    Drawable.createFromStream(
                        contentResolver.openInputStream(uri),
                        uri.toString()
                    )

                backgroundBitmap = (results as BitmapDrawable).bitmap
                findViewById<AppCompatImageView>(R.id.imgBgTemplate)
                    .setImageDrawable(results)
            }
        } else if (requestCode == 203) {
            // Nothing to do for this request
        } else if (requestCode == 567) {
            if (resultCode == Activity.RESULT_OK) {
                // Collapse the bottom sheet when it is open
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED || bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                // imageReplace is cleared, the selected element is set back in place and the
                // template is rebuilt from element_data.
                val uri: Uri? = data?.data
                imageReplace = false
                val p: Int =
                    findViewById<StickerView>(R.id.stickerView)
                        .k(findViewById<StickerView>(R.id.stickerView).currentSticker)
                var newData = (customTemplateData.getElement_data()
                    .get(p) as CustomElementNewData)
                customTemplateData.getElement_data()
                    .set(p, newData)
                setupTemplate(false)
            }
        } else if (requestCode == 666) {
            // Any result, including a cancel, records the action, opens DownloadsActivity with
            // type custom and finishes this screen.
            AppGlobals.recentActions
                .add("Edit Custom Content")
            val intent: Intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("type", "custom")
            startActivity(intent)
            finish()
        } else if (requestCode == SELECT_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // The video path is resolved and the crop screen gets the canvas size; its result
                // comes back as 1111.
                val videoPath = AnalyticsHelper().getPath(this, data!!.data!!, "video")
                val intent: Intent = Intent(
                    this,
                    CustomVideoCropActivity::class.java
                )
                intent.putExtra("vidPath", videoPath)
                intent.putExtra("from", "videoTemplate")
                intent.putExtra("vidCanvasWidth", vidCanvasWidth)
                intent.putExtra("vidCanvasHeight", vidCanvasHeight)
                startActivityForResult(intent, 1111)
            }
        }
        else if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                // Every image element that already has a video_src gets the cropped path, and the
                // whole template is rebuilt so the player loads it.
                selectedVideoPath = data!!.getStringExtra("finalVid")!!
                for (i: Int in collageDataNew.indices) {
                    if (collageDataNew.get(i).type == "image") {
                        if (!collageDataNew.get(i).video_src.isNullOrEmpty()) {
                            collageDataNew.get(i).setVideo_src(selectedVideoPath)
                        }
                    }
                }
                setupTemplateNew(false)
            }
        } else if (requestCode == 999) {
            // Only a successful upgrade continues the download.
            if (resultCode == Activity.RESULT_OK) {
                downloadContinue()
            }
        }
    }

    // ---- EditCustomTemplateActivity.19.kt (its creativeType, language, previousScreen, templateId,
    //     templateImageId, type, waterMarkBitmap as in EditCustomTemplateActivity.kt,
    //     EditCustomTemplateActivity.5.kt, EditCustomTemplateActivity.6.kt, EditCustomTemplateActivity.9.kt above)
    private var deviceWidth: String = ""
    private var contentType: String = ""
    private var catName: String = ""
    private var isOtherChanges: Boolean = false
    private var cropImageProfile: ActivityResultLauncher<n>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_custom_template)

        // Preferences must exist before getData and the watermark checks read them.
        prefsUtils = PrefsUtils(this)

        AnalyticsHelper().initialize(this)

        /*************** Screen View*************/
        AnalyticsHelper().logScreenView(this, "Edit Custom Content")

        /*************** Bottom Sheet*************/
        bottomSheetBehavior =
            BottomSheetBehavior.from<LinearLayout>(bottomSheetCustom)

        customTemplateViewNewModel = ViewModelProvider(this).get(CustomTemplateNewViewModel::class.java)
        customTemplateViewModel = ViewModelProvider(this).get(CustomTemplateViewModel::class.java)
        brandKitVM = ViewModelProvider(this).get(BrandKitVM::class.java)


        /*************** GetScreenWidth*************/
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Example: 1080 pixels at density 3 gives 1080 - 24 = 1056, stored as "1056".
        deviceWidth =
            (displayMetrics.widthPixels - (8 * resources.displayMetrics.density + 0.5f).toInt()).toString()

        // getData runs before templateId, templateImageId and sizeId are read below to choose the
        // mode.
        getData()

        /*************** Get Frames*************/
        getFrames_2()

        /*************** Sticker Operations*************/
        setupStickerIcons()

        stickerOperations()

        // Three modes: a ready template (templateId set and not "0") loads its data; a template
        // image loads collage data, hides animation and layers and removes the layer drawer;
        // otherwise a blank create-your-own canvas is scaled to 2000 by 2000 for square or 2000 by
        // 2829 for poster.
        if (templateId.isNotEmpty() && templateId != "0") {
            pbMain.visibility = VISIBLE
            /************** Template Data*************/
            getTemplateData()
        } else if (templateImageId.isNotEmpty()) {
            pbMain.visibility = VISIBLE
            hvBottom.visibility = VISIBLE
            getCollageData()
            if (type == "collage") {
                creativeType = "Collage Image"
                ltImages.visibility = View.GONE
                sendItemViewEventCollageTemplate("itemView")
            }
            ltAnimMenu.visibility = View.GONE
            imgLayers.visibility = View.GONE
            drawerLayout.removeView(nvLayer)

        } else {
            /************** Create Your Own*************/
            if (sizeId == "2") {
                defaultScale("2000", "2000")
            } else {
                defaultScale("2000", "2829")
            }
            hvBottom.visibility = VISIBLE
            pbMain.visibility = View.GONE
        }

        /************** Views Click*************/
        onViewClick()

        initOpacitySeekBar()

        /********WaterMark****/

        if (templateImageId.isNotEmpty()) {
            // Template images get the watermark only when paid and the business is not subscribed;
            // create-your-own designs whenever it is not subscribed; ready templates never.
            // waterMarkBitmap is what the logo export draws.
            if (contentType == "paid" && PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                imgEditWaterMark.visibility = VISIBLE
                imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
            }
        } else {
            if (templateId.isEmpty() || templateId == "0") {
                if (PrefsUtils(this).getIsBusinessSubscribe() == "N") {
                    imgEditWaterMark.visibility = VISIBLE
                    imgEditWaterMark.setImageResource(R.drawable.img_watermark)
                    waterMarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark)
                }
                sendItemViewCreateYourOwn("image", "itemView")
            }
        }

        getElements("audio")


        // Registered during onCreate, as registerForActivityResult requires registration before
        // the activity starts. A successful crop sets the background from the cropped file path; a
        // failed one shows a toast.
        cropImageProfile = registerForActivityResult(m()) { result ->
            if (result.isSuccessful) {
                val resultUri = result.getUriFilePath(this, true)
                selectBackground(resultUri ?: "")
            } else {
                showToast(getString(R.string.msg_image_corrupted))
            }
        }

        // Switching sets the player volume to 0 or 1 and shows the matching icon.
        swMute.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                vidPlayer.player.volume = 0f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_off_24)
            } else {
                vidPlayer.player.volume = 1f
                swMute.trackDrawable =
                    ContextCompat.getDrawable(this, R.drawable.ic_volume_up_24)
            }
        }


    }

    override fun onPause() {
        super.onPause()
        if (vidPlayer != null && vidPlayer.player.t()) {
            vidPlayer.c()
        }
    }

    //Change background
    fun selectBackground(elementName: String) {
        // The bitmap is kept for the logo export and shown, and the edit counts as a change.
        manageEditFeature("background")
        isOtherChanges = true
        val glide = Glide.with(this)
            .asBitmap().load(elementName)
        glide.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                glideAnimation: Transition<in Bitmap>?
            ) {
                setBackgroundBitmap(resource)
                imgBgTemplate.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    fun selectedAudio(musicUrl: String, musicName: String) {
        manageEditFeature("music")
        txtAddMusic.text = musicName
        txtAddMusicVideo.text = musicName
        imgDeleteAudio.visibility = VISIBLE
        imgDeleteAudioVideo.visibility = VISIBLE
        // Downloads the track. selectedAudioPath changes only when the download finishes, so an
        // export started earlier uses no music or the previous track, and a failed download keeps
        // the previous path.
        val request = c.u.a.c.a_2(this)
        request.h = false
        request.b_3 = musicUrl
        request.c_4 = "Download/BrandSpot365/Audio"
        request.d = 4
        request.a(object : c.u.a.d.a_2<File>() {
            override fun onLoad(request: c.u.a.g.b, response: c.u.a.f.b<File>) {
                selectedAudioPath = response.a.absolutePath
            }
            override fun onError(request: c.u.a.g.b?, throwable: Throwable?) {}
        })
    }

    // ---- EditCustomTemplateActivity.20.kt (its audioFiles, backgrounds, colors, customTemplateData as in
    //     EditCustomTemplateActivity.16.kt above)
    var bitmapList: ArrayList<Bitmap> = ArrayList()
    lateinit var bkElementsInStickers : ArrayList<String>
    var cropImageProfile: c_2<n>? = null
    lateinit var creativeType : String
    lateinit var customContent : String
    var fonts = ArrayList<CustomElement>()
    var frames = ArrayList<Frame>()
    var imageList = a_2<Int, Uri>()
    lateinit var language: String
    var isCollage = false
    var isFirstFrameLoad = true

    var contentType:String = ""

    lateinit var previousScreen:String

    lateinit var editFeature:String

    // ---- EditCustomTemplateActivity.21.kt (its customTemplateCatId, frames, i, templateImageId, width as in
    //     EditCustomTemplateActivity.kt, EditCustomTemplateActivity.2.kt, EditCustomTemplateActivity.16.kt,
    //     EditCustomTemplateActivity.20.kt above)
  lateinit var previousScreen: String
  var stickers: ArrayList<CustomElement> = arrayListOf()
  lateinit var selectedVideoPath: String
  lateinit var selectedAudioPath: String
  private var templateId = ""
  var isVideoTemplate: Boolean = false
  var timerFinished: Boolean = false
  var textReplace: Boolean = false

  /**
   * Uploads finalFile and shares it. Ready templates go through downloadCustomTemplateImageReady
   * and share on SUCCESS. Other designs build a multipart request with business id, category,
   * template id, data_type video and custom_type, and share only when the server answers status 1.
   * Errors are silent in both paths.
   */
  fun uploadVideo(type: String) {
    if (finalFile != null) {
      if (templateId.isNotEmpty() && templateId != "0") {
        customTemplateViewNewModel.downloadCustomTemplateImageReady(
          this, finalFile, catId, templateId, "video"
        ).observe(this, Observer {
          when (it.status) {
            Status.ERROR -> {}
            Status.SUCCESS -> {
              shareVideo(FileProvider.getUriForFile(
                this, "com.telrefen.fileprovider", finalFile!!
              ))
            }
            Status.LOADING -> {}
          }
        }
        )
      } else {
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)
        multipartBody.addFormDataPart(
          "business_id", PrefsUtils(this).getBusinessId()!!
        )
        // Without templateImageId the category is catId and custom_temp_id is empty; otherwise
        // customTemplateCatId and templateImageId are sent.
        multipartBody.addFormDataPart(
          "custom_temp_cat_id",
          if (templateImageId.isEmpty()) catId else customTemplateCatId!!
        )
        multipartBody.addFormDataPart(
          "custom_temp_id",
          if (templateImageId.isEmpty()) "" else templateImageId
        )
        multipartBody.addFormDataPart("data_type", "video")
        multipartBody.addFormDataPart("custom_type", type)
        if (finalFile != null) {
          when {
            type == "image" -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "image/*".toMediaTypeOrNull()
              )
            )
            else -> multipartBody.addFormDataPart(
              "custom_temp_image", finalFile!!.name, finalFile!!.asRequestBody(
                "video/*".toMediaTypeOrNull()
              )
            )
          }
        }

        // Base64 SHA-1 hash of the app's signing certificate, sent along with the request
        var keyHash = ""
        try {
          val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
          val md = MessageDigest.getInstance("SHA-1")
          md.update(packageInfo.signatures[0].toByteArray())
          keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim()
        } catch (e: Exception) {
          e.printStackTrace()
        }

        ApiService.getApiService().downloadCustomTemplateImage(
          PrefsUtils(this).getUserToken(), keyHash, "android", "4.01",
          multipartBody.build()
        ).enqueue(object : Callback<ResponseModel> {
          override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
            // In this method the export dialog is closed only here, after a status 1 answer.
            if (response.isSuccessful && response.body()!!.status == 1) {
              shareVideo(FileProvider.getUriForFile(
                this@EditCustomTemplateActivity, "com.telrefen.fileprovider", finalFile!!
              ))
              closeDialog()
            }
          }

          override fun onFailure(call: Call<ResponseModel>, t: Throwable) {}
        })
      }
    } else {
      Toast.makeText(
        this, resources.getString(R.string.image_not_created), Toast.LENGTH_SHORT
      ).show()
    }
  }

  /**
   * On success a "No Frame" entry with id "0" is added before the server frames. The list is not
   * cleared first, so each successful call appends another full set.
   */
  private fun loadFrames() {
    customTemplateViewModel.getFrames(
      this,
      PrefsUtils(this).getBusinessId()!!,
      sizeId,
      notificationTrack!!
    ).observe(this, Observer {
      when (it.status) {
        Status.ERROR -> {

        }
        Status.SUCCESS -> {
          frames.add(Frame(frame_id = "0", frame_title = "No Frame"))
          frames.addAll(it.data!!.frames)
        }
        Status.LOADING -> {

        }
      }
    })
  }

    // ---- EditCustomTemplateActivity.22.kt
    var stickers = ArrayList<CustomElement>()

    /**
     * Each brand kit type can be placed once: a type in bkElementsInStickers is dimmed and
     * disabled, a tap adds it and records the type, and removeElement frees it again. Logo items
     * become image stickers through addDrawableSticker with isBK true; all others become text
     * through addBKText.
     */
    class ElementKitAdapter(val activity: EditCustomTemplateActivity) : RecyclerView.Adapter<ElementKitAdapter.Holder>() {
        fun updateData() {
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (activity.getBkElementsInStickers().contains(bkElementList[position].type)) {
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            } else {
                holder.itemView.alpha = 1f
                holder.itemView.isEnabled = true
            }

            // Only the first item gets 8 dp start and end margins.
            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            holder.txtBkElement.text = bkElementList[position].type

            holder.itemView.setOnClickListener {
                if (bkElementList[position].type == "Logo") {
                    activity.manageEditFeature("brandkit")
                    activity.addDrawableSticker(bkElementList[position].value, false, true)

                } else {
                    activity.manageEditFeature("brandkit")
                    activity.addBKText(bkElementList[position])
                }
                activity.getBkElementsInStickers().add(bkElementList[position].type)
                holder.itemView.alpha = 0.5f
                holder.itemView.isEnabled = false
            }
        }
    }

    class CustomStickerAdapter(
        val activity: EditCustomTemplateActivity,
        private val stickers: ArrayList<CustomElement>
    ) : RecyclerView.Adapter<CustomStickerAdapter.Holder>() {
        override fun onBindViewHolder(holder: Holder, position: Int) {

            b.i(activity)
                .f(stickers[position].element_name)
                .I(holder.imgSticker)

            // Tapping adds element_name as a new image sticker, or replaces the selected image
            // when imageReplace is set.
            holder.itemView.setOnClickListener {
                activity.addDrawableSticker(stickers[position].element_name, false, false)
            }
        }
    }

    /**
     * One adapter for three lists, chosen by type: "background" shows images with camera and
     * gallery shortcuts on the first item at 72 dp, "color" shows swatches from element_name, and
     * "font" shows samples from fontList. Taps go to selectBackground, selectTextColor or
     * selectTextFont.
     */
    class CustomElementAdapter(
        val activity: EditCustomTemplateActivity,
        private val elementList: ArrayList<CustomElement>,
        val type: String
    ) : RecyclerView.Adapter<CustomElementAdapter.Holder>() {
        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (position == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.marginStart = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                layoutParams.marginEnd = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            if (type == "background") {
                holder.imgElement.visibility = View.VISIBLE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.GONE
                b.i(activity)
                    .f(elementList[position].element_name)
                    .I(holder.imgElement)
                if (position == 0) {
                    holder.imgCutomElementCamera.visibility = View.VISIBLE
                    holder.imgCutomElementGallery.visibility = View.VISIBLE
                    holder.imgCutomElementCamera.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementCamera.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.width = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementGallery.layoutParams.height = (72 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    holder.imgCutomElementCamera.setOnClickListener {
                        activity.takeCameraImageForBackground()
                    }
                    holder.imgCutomElementGallery.setOnClickListener {
                        activity.chooseImageForBackground()
                    }
                } else {
                    holder.imgCutomElementCamera.visibility = View.GONE
                    holder.imgCutomElementGallery.visibility = View.GONE
                }
            } else if (type == "color") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.VISIBLE
                holder.txtFont.visibility = View.GONE
                // parseColor throws for a swatch value it cannot read.
                holder.imgCustomElementColor.setBackgroundColor(Color.parseColor(elementList[position].element_name))
            } else if (type == "font") {
                holder.imgElement.visibility = View.GONE
                holder.imgCustomElementColor.visibility = View.GONE
                holder.txtFont.visibility = View.VISIBLE
                // Fonts are taken from fontList by position, not from elementList.
                holder.txtFont.typeface = j.a(activity, fontList[position])
            }



            holder.itemView.setOnClickListener {
                if (type == "background") {
                    activity.selectBackground(elementList[position].element_name)
                } else if (type == "color") {
                    activity.selectTextColor(elementList[position].element_name)
                } else if (type == "font") {
                    activity.selectTextFont(fontList[position])
                }
            }
        }
    }
}
