;;; Light Expert: what is known about choosing lights. The answers come as (<question> <choice>)
;;; facts; each result names a bundle key of its image and of its description.

(deftemplate result
   (slot image)
   (slot description))

(deffacts questions
   (question-order room purpose style)
   (question (name room) (text Q_ROOM)
             (choices living-room kitchen bedroom garden) (selected living-room))
   (question (name purpose) (text Q_PURPOSE) (choiceType checkBox)
             (choices reading ambient work))
   (question (name style) (text Q_STYLE) (choices modern classic)))

(defrule pendant-lamp
   (declare (salience 10))
   (room living-room | kitchen)
   (purpose ambient)
   (style modern)
   =>
   (assert (result (image IMG_PENDANT) (description DESC_PENDANT))))

(defrule chandelier
   (declare (salience 10))
   (room living-room | bedroom)
   (purpose ambient)
   (style classic)
   =>
   (assert (result (image IMG_CHANDELIER) (description DESC_CHANDELIER))))

(defrule floor-lamp
   (declare (salience 10))
   (room living-room)
   (purpose reading)
   =>
   (assert (result (image IMG_FLOOR) (description DESC_FLOOR))))

(defrule bedside-lamp
   (declare (salience 10))
   (room bedroom)
   (purpose reading)
   =>
   (assert (result (image IMG_BEDSIDE) (description DESC_BEDSIDE))))

(defrule under-cabinet-strip
   (declare (salience 10))
   (room kitchen)
   (purpose work)
   =>
   (assert (result (image IMG_STRIP) (description DESC_STRIP))))

(defrule desk-lamp
   (declare (salience 10))
   (room living-room | bedroom)
   (purpose work)
   =>
   (assert (result (image IMG_DESK) (description DESC_DESK))))

(defrule garden-lantern
   (declare (salience 10))
   (room garden)
   (purpose ambient)
   =>
   (assert (result (image IMG_LANTERN) (description DESC_LANTERN))))
