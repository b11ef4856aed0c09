;;; Alsavo: recommends garden plants. The window shows the one UI-state fact; each answer comes
;;; back as (<relation-asserted> <answer>). display, the answers and the plants are keys of
;;; AlsavoResources.

(deftemplate UI-state
   (slot display)
   (slot relation-asserted)
   (multislot answers)
   (slot answer-type (default radio))
   (slot state (default middle))
   (multislot plants))

;;; What each plant needs: its place, its soil and what it gives the garden.
(deftemplate plant
   (slot name)
   (multislot place)
   (multislot soil)
   (multislot gives))

(deffacts plants
   (plant (name lawenda) (place slonce) (soil sucha) (gives kwiaty zapach))
   (plant (name poslonek) (place slonce) (soil sucha) (gives kwiaty))
   (plant (name rozchodnik) (place slonce polcien) (soil sucha) (gives kwiaty liscie))
   (plant (name konwalia) (place polcien cien) (soil wilgotna) (gives kwiaty zapach))
   (plant (name funkia) (place polcien cien) (soil wilgotna) (gives liscie))
   (plant (name niezapominajka) (place polcien) (soil wilgotna) (gives kwiaty)))

(defrule welcome
   =>
   (assert (UI-state (display powitanie) (relation-asserted start) (state initial))))

;;; Next on the welcome screen, which has no answers to wait for.
(defrule ask-place
   ?u <- (UI-state (state initial))
   =>
   (modify ?u (display pytanie-stanowisko) (relation-asserted stanowisko)
              (answers slonce polcien cien) (state middle)))

(defrule ask-soil
   ?u <- (UI-state (relation-asserted stanowisko))
   (stanowisko ?)
   =>
   (modify ?u (display pytanie-gleba) (relation-asserted gleba) (answers sucha wilgotna)))

(defrule ask-gives
   ?u <- (UI-state (relation-asserted gleba))
   (gleba ?)
   =>
   (modify ?u (display pytanie-cel) (relation-asserted cel)
              (answers kwiaty zapach liscie) (answer-type checkbox)))

;;; A plant fits when it grows in the place and soil given and gives all that was asked for.
(defrule plant-fits
   (declare (salience 10))
   (stanowisko ?place)
   (gleba ?soil)
   (exists (cel ?))
   (plant (name ?name) (place $? ?place $?) (soil $? ?soil $?) (gives $?gives))
   (not (cel ?wanted&:(not (member$ ?wanted ?gives))))
   =>
   (assert (fits ?name)))

(defrule results
   (declare (salience -10))
   ?u <- (UI-state (relation-asserted cel))
   (cel ?)
   (exists (fits ?))
   =>
   (modify ?u (display Wyniki) (relation-asserted wyniki) (answers) (state final)))

(defrule no-plant
   (declare (salience -10))
   ?u <- (UI-state (relation-asserted cel))
   (cel ?)
   (not (fits ?))
   =>
   (modify ?u (display Brak) (relation-asserted wyniki) (answers) (state final)))

;;; Run after the final screen is shown: the window lists the plants slot.
(defrule list-plant
   ?u <- (UI-state (state final) (plants $?listed))
   (fits ?name&:(not (member$ ?name ?listed)))
   =>
   (modify ?u (plants ?listed ?name)))
